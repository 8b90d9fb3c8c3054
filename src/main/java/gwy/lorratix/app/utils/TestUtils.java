/*
 * Fills each answer card entry's choseItem with its chosen answers joined by commas, working
 * either from a whole AnswerCard or from a list of entries.
 */
package gwy.lorratix.app.utils;

import gwy.lorratix.subject.bean.AnswerCard;

import java.util.ArrayList;
import java.util.List;

public class TestUtils {

    /**
     * For choseAnswers ["A", "C"] the loop builds "A" and then "A,C". An entry with no chosen
     * answers keeps its previous choseItem, and choseAnswers must not be null.
     */
    public static void fixChoseItem(AnswerCard answerCard){
        if(answerCard!=null){
            ArrayList<AnswerCard.AnswerCardData> answerInfo = answerCard.answerInfo;
            if(answerInfo!=null&&answerInfo.size()>0){
                for(AnswerCard.AnswerCardData data : answerInfo){
                    if(data.choseAnswers.size()>0){
                        String correct = "";
                        for(String item:data.choseAnswers){
                            if(data.choseAnswers.indexOf(item)==0){
                                correct+=item;
                            }else {
                                correct+=","+item;
                            }
                        }
                        data.choseItem = correct;
                    }

                }
            }

        }
    }

    /**
     * Performs the same join as above over a bare list; a null or empty list does nothing.
     */
    public static void fixChoseItem(List<AnswerCard.AnswerCardData> data){
        if(data!=null&&data.size()>0){
            for(AnswerCard.AnswerCardData d: data){
                if(d.choseAnswers.size()>0){
                    String correct = "";
                    for(String item:d.choseAnswers){
                        if(d.choseAnswers.indexOf(item)==0){
                            correct+=item;
                        }else {
                            correct+=","+item;
                        }
                    }
                    d.choseItem = correct;
                }

            }
        }
    }
}
