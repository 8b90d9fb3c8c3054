/*
 * Robolectric tests of topic practice. TopicActivity is opened from the exam tab, and the tests
 * wait until both tabs have a default section code. pickCategory finds a category by name in the
 * 行测 fragment's loaded tree and taps its row. start taps the start button and returns the intent
 * without creating the activity, so the extras can be checked. One test practises a picked topic
 * end to end. The other checks that each tab sends its own paper type and section code.
 */
package gwy.lorratix.app.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorratix.baselib.base.BaseThreadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.subject.activity.QuickTestActivity;
import gwy.lorratix.subject.activity.TestCompleteActivity;
import gwy.lorratix.subject.activity.TopicActivity;
import gwy.lorratix.subject.bean.Exam;
import gwy.lorratix.subject.bean.SubjectInfo;

/** Topic practice (知识点练习): the server's topic tree, a node picked and practised, per paper type. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    private static TopicActivity openTopics() throws Exception {
        Practice.examTab().findViewById(R.id.ll_exam_topic).performClick();
        final TopicActivity topics = Practice.next(TopicActivity.class);
        // defaultCode1 and defaultCode2 are set once both tabs' data has loaded.
        TestSupport.waitFor(() -> topics.defaultCode1 != null && topics.defaultCode2 != null);
        Practice.pass(100);
        return topics;
    }

    /** Taps the 行测 category row named `name` in the left column. */
    @SuppressWarnings("unchecked")
    private static void pickCategory(TopicActivity topics, String name) {
        // Takes the first fragment as the 行測 tab. The cast exposes its loaded Exam data, whose
        // userSubjectTree is listed in the same order as the rows.
        Fragment xingce = topics.getSupportFragmentManager().getFragments().get(0);
        java.util.List<Exam.ExamData.SubjectInfo> tree = ((BaseThreadFragment<Exam>) xingce).tData.result.userSubjectTree;
        RecyclerView categories = xingce.getView().findViewById(R.id.rv_topicType1_type);
        for (int i = 0; i < tree.size(); i++) {
            if (name.equals(tree.get(i).subTypeName)) {
                // A row off screen has no view holder, so the list scrolls to it and lays out for
                // 100 ms before the tap.
                categories.scrollToPosition(i);
                Practice.pass(100);
                categories.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        // Fails the test and names the category that was not found.
        throw new AssertionError("no category " + name);
    }

    private static Intent start(TopicActivity topics) {
        topics.findViewById(R.id.tv_topic_start).performClick();
        // getNextStartedActivity consumes the intent it returns, so a later Practice.next would
        // not see it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pickedTopicIsPractisedAndScored() throws Exception {
        TopicActivity topics = openTopics();
        pickCategory(topics, "数量关系");
        // Clicks directly instead of calling start, because Practice.next needs the started intent
        // to create the activity.
        topics.findViewById(R.id.tv_topic_start).performClick();
        QuickTestActivity test = Practice.next(QuickTestActivity.class);
        TestSupport.waitFor(() -> test.tData != null);
        Practice.pass(100);
        assertEquals("数量关系", test.getIntent().getStringExtra("title"));
        assertEquals(3, test.tData.subjectList.size());
        for (SubjectInfo s : test.tData.subjectList) {
            // The 数量关系 pick yields three questions, all in sections starting with "03".
            assertTrue(s.section_code.startsWith("03"));
        }
        Practice.answerAll(test, 1);
        TestCompleteActivity result = Practice.submit();
        // With position 1 passed to answerAll on a three-question paper, the score shows as 02.
        assertEquals("02", ((TextView) result.findViewById(R.id.tv_exam_predictScore)).getText().toString());
        assertEquals("数量关系", result.getIntent().getStringExtra("title"));
    }

    @Test
    public void eachTabKeepsItsOwnPick() throws Exception {
        TopicActivity topics = openTopics();
        pickCategory(topics, "数量关系");
        topics.findViewById(R.id.view_topic_tab2).performClick();
        Intent shenlun = start(topics);
        // The 数量关系 pick on tab 1 does not carry to tab 2, which sends its own paper type and
        // defaultCode2.
        assertEquals("201609271721417481770429", shenlun.getStringExtra("paperTypeId"));
        assertEquals(topics.defaultCode2, shenlun.getStringExtra("sectionCode"));
        topics.findViewById(R.id.view_topic_tab1).performClick();
        Intent xingce = start(topics);
        assertEquals("201607301639232601224301", xingce.getStringExtra("paperTypeId"));
        // Back on tab 1, the pick still holds, and sectionCode is "03".
        assertEquals("03", xingce.getStringExtra("sectionCode"));
    }
}
