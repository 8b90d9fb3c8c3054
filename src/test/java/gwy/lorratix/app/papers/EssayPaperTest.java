/*
 * Walks an essay paper through its screens against the test server. The past-paper list's second
 * tab opens its first paper, whose pager holds the materials, the questions and the model essay. A
 * question's answer is unfolded, the question is collected and its material link followed. The
 * collections screen must then list the question and open the same paper. The collect is confirmed
 * by reading the server's state back through server().
 */
package gwy.lorratix.app.papers;

import static gwy.lorratix.app.TestSupport.server;
import static gwy.lorratix.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gwy.lorratix.app.R;
import gwy.lorratix.app.TestSupport;
import gwy.lorratix.mine.activity.SubjectCollectionActivity;
import gwy.lorratix.subject.activity.PaperSubjectActivity;
import gwy.lorratix.subject.activity.TureTestListActivity;

/** Essay (申论) papers: materials, questions with their model answers and collecting, the model essay. */
@RunWith(RobolectricTestRunner.class)
public class EssayPaperTest {

    @Test
    public void readAnEssayPaper() throws Exception {
        TestSupport.loggedInAsSeededStudent();
        TureTestListActivity list = Robolectric.buildActivity(TureTestListActivity.class).setup().get();
        ViewPager tabs = list.findViewById(R.id.vp_commonTab_frag);
        // Tab pages fill in from the server, so each lookup inside a page is polled until its view
        // exists.
        waitFor(() -> Papers.page(tabs, 1).getView().findViewById(R.id.elv_tureSubject_list) != null);
        ExpandableListView papers = Papers.page(tabs, 1).getView().findViewById(R.id.elv_tureSubject_list);
        // An expandable list counts group headers and open children in one flat sequence of
        // positions. Group 0, child 0 is therefore turned into its packed position and then its
        // flat position before the click.
        papers.performItemClick(null, papers.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        PaperSubjectActivity paper = Papers.next(PaperSubjectActivity.class);
        ViewPager pages = paper.findViewById(R.id.vp_commonTab_frag);

        // 材料: the first material, then 问题: the questions with their answers folded
        waitFor(() -> Papers.page(pages, 0).getView().findViewById(R.id.tv_material_num) != null);
        TextView materialTitle = Papers.page(pages, 0).getView().findViewById(R.id.tv_material_num);
        assertEquals("给定资料1", materialTitle.getText().toString());
        waitFor(() -> Papers.page(pages, 1).getView().findViewById(R.id.rv_commenList_list) != null);
        RecyclerView questions = Papers.page(pages, 1).getView().findViewById(R.id.rv_commenList_list);
        // The questions tab is made current before its rows are searched and tapped.
        pages.setCurrentItem(1);
        // The second question's row is matched by its number text.
        View second = Papers.row(questions, "2");
        second.findViewById(R.id.rv_listItemPaper_answer).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_listItemPaper_answer).getVisibility());

        // collecting a question is kept by the server; the material link goes back to its material
        second.findViewById(R.id.iv_listItemPaper_collect).performClick();
        // Polled until the server's collect status for this paper and user shows question 202 as
        // collected. The match is on exact text, so it depends on the server's JSON spacing.
        waitFor(() -> server("/api/bskgk/expound_paper/collect/status?paperId=p2-essay-1&userid=10001").contains("\"id\": 202, \"isCollected\": 1"));
        second.findViewById(R.id.iv_listItemPaper_material).performClick();
        Papers.pass(100);
        // The material link switched the pager back to the materials tab. The same title view,
        // held from before, now shows the second material.
        assertEquals(0, pages.getCurrentItem());
        assertEquals("给定资料2", materialTitle.getText().toString());

        // the collected question is among the Mine tab's collections (申论) and opens its paper
        SubjectCollectionActivity collections = Robolectric.buildActivity(SubjectCollectionActivity.class).setup().get();
        ViewPager collected = collections.findViewById(R.id.vp_commonTab_frag);
        waitFor(() -> Papers.page(collected, 1).getView().findViewById(R.id.rv_commenList_list) != null);
        RecyclerView essays = Papers.page(collected, 1).getView().findViewById(R.id.rv_commenList_list);
        Papers.row(essays, "根据给定资料2，谈谈该社区的做法对解决上述问题的启示。（20分）")
                .findViewById(R.id.ll_subjectListItem_item).performClick();
        // The collected question opens a new paper screen carrying the same paper id.
        assertEquals("p2-essay-1", Papers.next(PaperSubjectActivity.class).getIntent().getStringExtra("paperId"));

        // 例文
        waitFor(() -> Papers.page(pages, 2).getView().findViewById(R.id.tv_material_title) != null);
        // The model essay is read from the third tab of the first paper screen. Its title is
        // polled because it arrives after the page view exists.
        TextView essayTitle = Papers.page(pages, 2).getView().findViewById(R.id.tv_material_title);
        waitFor(() -> "让数字便利惠及每一位老人".equals(essayTitle.getText().toString()));
    }
}
