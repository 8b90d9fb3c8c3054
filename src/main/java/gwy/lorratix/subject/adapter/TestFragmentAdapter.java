/*
 * Feeds a view pager with one RadioSubjectFragment per question, built on demand from parallel
 * lists. Page n takes the n-th SubjectInfo, the n-th answer card entry and the n-th state list.
 * The answer card and state lists must therefore hold at least as many entries as the subject
 * list, whose size sets the page count. setData swaps all three and asks the pager to rebuild its
 * pages.
 */
package gwy.lorratix.subject.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import gwy.lorratix.subject.bean.AnswerCard;
import gwy.lorratix.subject.bean.SubjectInfo;
import gwy.lorratix.subject.fragment.RadioSubjectFragment;

import java.util.ArrayList;
import java.util.List;

public class TestFragmentAdapter extends FragmentStatePagerAdapter {
	private boolean isInfinityMode;
	private List<SubjectInfo> info;
	/**
	 * Owned list refilled by copying, so later edits to the caller's answer card list do not reach
	 * the pages; the subject and state lists are held by reference instead.
	 */
	private List<AnswerCard.AnswerCardData> answerCardDatas = new ArrayList<AnswerCard.AnswerCardData>();
	private ArrayList<ArrayList<Integer>> longStates;

	private String paperName;
	private String paperTypeId;
	/**
	 * Leaves the subject and state lists unset, so setData must run before the pager asks for the
	 * count.
	 */
	public TestFragmentAdapter(FragmentManager fm){
		super(fm);
	}

	public TestFragmentAdapter(FragmentManager supportFragmentManager, List<SubjectInfo> subjectList,  List<AnswerCard.AnswerCardData> answerCardDatas, ArrayList<ArrayList<Integer>> longStates, boolean isInfinityMode, String paperName, String paperTypeId) {
		super(supportFragmentManager);
		info = subjectList;
		this.answerCardDatas.clear();
		this.answerCardDatas.addAll(answerCardDatas);
		this.longStates = longStates;
		this.isInfinityMode = isInfinityMode;
		this.paperName = paperName;
		this.paperTypeId = paperTypeId;

	}

	public void setData(List<SubjectInfo> subjectList, List<AnswerCard.AnswerCardData> answerCardDatas, ArrayList<ArrayList<Integer>> longStates) {
		info = subjectList;
		this.answerCardDatas.clear();
		this.answerCardDatas.addAll(answerCardDatas);
		this.longStates = longStates;
		notifyDataSetChanged();
	}


	@Override
	public Fragment getItem(int position) {
		RadioSubjectFragment fragment = new RadioSubjectFragment(info.get(position), answerCardDatas.get(position), longStates.get(position), isInfinityMode);
		// Every page gets the same paper name and type id given at construction.
		fragment.setPaperName(paperName);
		fragment.setPaperTypeId(paperTypeId);
		return fragment;
	}

	@Override
	public int getCount() {
		return info.size();
	}

}
