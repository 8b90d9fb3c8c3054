/*
 * Shows a two-tab question list: tab 0 pages the newest questions by page number, and tab 1 pages
 * the user's own questions by a cursor. The type field remembers the tab. Every reload path (first
 * view, tab change, pull-to-refresh, load-more and a String on CommentBus) dispatches on type to
 * getNewestQuestionList or getMyQuestionList. Their int argument is a mode: 0 replaces the list
 * and 1 appends to it. Both fetchers write the shared questionInfoList and pass it to loadData,
 * which binds the adapter, stores the last commentId as the next cursor and stops the swipe
 * indicator.
 */
package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.squareup.otto.Subscribe;

import gwy.lorratix.app.R;
import gwy.lorratix.subject.activity.AnalysisActivity;
import gwy.lorratix.quiz.activity.AnswerInfoActivity;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.quiz.activity.ReleaseActivity;
import gwy.lorratix.app.bean.Answer;
import gwy.lorratix.app.bean.MyAnswer;
import gwy.lorratix.app.bus.CommentBus;
import gwy.lorratix.app.utils.CacheUtils;
import gwy.lorratix.app.utils.CheckUtils;
import gwy.lorratix.app.utils.OkHttpUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.AnswerListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnswerFragment extends Fragment {
    private View view;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView rv_answer;
    private AnswerListAdapter answerListAdapter;
    private CommentBus commentBus;
    private Answer answer;
    private MyAnswer myAnswer;
    /**
     * Reset to true on every mode-0 newest load and cleared when a page returns fewer than 20
     * items; the my-question list keeps no such flag.
     */
    private boolean newQuestionHasMore = true;
    private final String[] answerTabs = new String[]{"最新问答", "我的问答"};
    /**
     * Selected tab: 0 newest, 1 mine. It lives on the fragment instance, so onCreateView reloads
     * the last chosen list.
     */
    private int type = 0;
    /**
     * Cursor for the my-question request, set by loadData to the last item's commentId. The
     * initial single space and the empty string used on resets are both too short to be sent, so
     * those requests start at the top.
     */
    private String startId = " ";

    /**
     * Shared by both tabs: mode-0 loads swap in the response's list object, and later pages are
     * appended to it in place.
     */
    private ArrayList<Answer.AnswerData.AnswerInfo> questionInfoList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_answer, container,
                false);
        // Registering lets onDataChange receive String posts on the bus; onDestroyView undoes it.
        commentBus = CommentBus.getInstance();
        commentBus.register(this);
        initView();
        // The first load always uses mode 0, so the list and paging state start fresh.
        if (type == 0)
            getNewestQuestionList(0);
        else
            getMyQuestionList(0);
        return view;
    }

    private void initView() {
        TabLayout tl_answer_tab = (TabLayout) view.findViewById(R.id.tl_answer_tab);
        for (String answerTab : answerTabs) {
            tl_answer_tab.addTab(tl_answer_tab.newTab().setText(answerTab));
        }
        rv_answer = (RecyclerView) view.findViewById(R.id.swipe_target);
        ViewUtils.recyclerViewInit(getContext(), rv_answer, 1);
        tl_answer_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clearing the cursor before the delayed refresh makes the my-question request
                // start from its first page.
                startId = "";
                switch (tab.getPosition()) {
                    case 0:
                        type = 0;
                        break;
                    case 1:
                        type = 1;
                        break;
                }
                // Nothing is fetched here; after 500 ms the layout is put into refreshing state
                // and the reload is left to the refresh listener below, using the type just set.
                // The Runnable reads swipeToLoadLayout only when it runs, after that field is
                // assigned further down.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeToLoadLayout.setRefreshing(true);
                    }
                }, 500);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every refresh restarts from the top: the cursor is cleared here, and mode 0
                // discards the newest-list pages.
                startId = "";
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            case 0:
                                getNewestQuestionList(0);
                                break;
                            case 1:
                                getMyQuestionList(0);
                                break;
                        }
                    }
                });
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps startId and the current list, so mode 1 continues from the last
                // loaded item or page.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        switch (type) {
                            case 0:
                                getNewestQuestionList(1);
                                break;
                            case 1:
                                getMyQuestionList(1);
                                break;
                        }
                    }
                });
            }
        });
        // Users with the cached Teacher_State flag get no ask button; for everyone else it opens
        // ReleaseActivity with type "1".
        if (CacheUtils.getBoolean(getContext(), "Teacher_State", false)) {
            view.findViewById(R.id.btn_answer_commit).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.btn_answer_commit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ReleaseActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The argument shadows the tab field and is the mode. The page is derived from how many items
     * are held: with 40 loaded, pageNum is 40 / 20 + 1 = 3. A mode-1 call shows a toast and
     * returns once an earlier page came back short.
     */
    private void getNewestQuestionList(final int type) {
        Map<String, Object> map = new HashMap<>();
        if (type == 1) {
            if (!newQuestionHasMore) {
                CustomToast.showToast("没有更多了！");
                return;
            }
        } else if (type == 0) {
            // A new list object is made instead of clearing the old one, so the list held by the
            // adapter and its listeners is left untouched until loadData hands over the new one.
            questionInfoList = new ArrayList<>();
            newQuestionHasMore = true;
        }
        map.put("pageSize", 20);
        map.put("pageNum", (questionInfoList.size() / 20) + 1);
        OkHttpUtils okHttpUtils = new OkHttpUtils(getActivity());
        okHttpUtils.post("getNewestQuestionList", "http://api.courses.example/api/bskgk/v2/question", map, true, null, new OkHttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                answer = MyApplication.gson.fromJson(result, Answer.class);
                // An empty list marks a fresh load, so the response list becomes the shared list;
                // otherwise the page is appended. Example: with 20 held, a second page of 7 gives
                // 27 and, being under 20, ends paging.
                if (questionInfoList.size() == 0) {
                    questionInfoList = answer.result.questionInfoList;
                } else {
                    questionInfoList.addAll(answer.result.questionInfoList);
                }
                if (answer.result.questionInfoList.size() < 20) {
                    newQuestionHasMore = false;
                }
                loadData(questionInfoList, type);
            }

            @Override
            public void onFailed() {
                // On failure only the indicator for the current mode is stopped, and the list
                // stays as it was.
                if (type == 0) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

    /**
     * Cursor-paged with 10 items per request. The cursor is sent only when it is longer than two
     * characters, so the initial space and a cleared value request the first page.
     */
    private void getMyQuestionList(final int type) {
        Map<String, Object> map = new HashMap<>();
        if (startId.length() > 2) {
            map.put("startId", startId);
        }
        map.put("limit", 10);
        OkHttpUtils okHttpUtils = new OkHttpUtils(getActivity());
        okHttpUtils.post("getMyQuestionList", "http://api.courses.example/api/bskgk/v2/question/my_question", map, true, null, new OkHttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                myAnswer = MyApplication.gson.fromJson(result, MyAnswer.class);
                // A short cursor marks a first-page load, which replaces the list; a real
                // commentId means the response is appended.
                if (startId.length() < 2) {
                    questionInfoList = myAnswer.result.myQuestionInfo;
                } else {
                    questionInfoList.addAll(myAnswer.result.myQuestionInfo);
                }
                loadData(questionInfoList, type);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                if (type == 0) {
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        });
    }

    /**
     * Binds the list to the RecyclerView, reusing the adapter when one exists, then stops the
     * swipe indicator for the given mode.
     */
    private void loadData(final ArrayList<Answer.AnswerData.AnswerInfo> questionInfoList, int type) {
        if (questionInfoList.size() > 0) {
            if (answerListAdapter == null) {
                answerListAdapter = new AnswerListAdapter(getActivity(), questionInfoList, true);
                rv_answer.setAdapter(answerListAdapter);
            } else {
                answerListAdapter.reFresh(questionInfoList);
            }
            // The last item's commentId becomes the next my-question cursor. It is also set on the
            // newest tab, where the next tab change or refresh clears it again.
            startId = questionInfoList.get(questionInfoList.size() - 1).commentId;
            // Listeners are set again on every load and capture the list passed in, so a tapped
            // position indexes the same data the adapter shows.
            answerListAdapter.setOnItemClickLitener(new AnswerListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getContext(), AnswerInfoActivity.class);
                    intent.putExtra("commentId", questionInfoList.get(position).commentId);
                    intent.putExtra("commentSource", String.valueOf(questionInfoList.get(position).commentSource));
                    startActivity(intent);
                }
            });
            answerListAdapter.setOnSubjectClickLitener(new AnswerListAdapter.OnSubjectClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    ArrayList<String> subjectIds = new ArrayList<>();
                    // The analysis screen takes a list of subject ids; here the list holds just
                    // the subject of the tapped question.
                    subjectIds.add((questionInfoList.get(position)).subjectInfo.subjectId);
                    Intent intent3 = new Intent(getContext(), AnalysisActivity.class);
                    intent3.putStringArrayListExtra("subjectIds", subjectIds);
                    startActivity(intent3);
                }
            });
            answerListAdapter.setLessonClickLitener(new AnswerListAdapter.OnLessonClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    CheckUtils.checkLessonState(getActivity(), questionInfoList.get(position).courseInfo, 2);
                }
            });
        } else {
            // An empty result still goes to the adapter so that old rows are replaced, and a
            // no-data hint is shown as well.
            if (answerListAdapter == null) {
                answerListAdapter = new AnswerListAdapter(getActivity(), questionInfoList, true);
                rv_answer.setAdapter(answerListAdapter);
            } else {
                answerListAdapter.reFresh(questionInfoList);
            }
            ViewUtils.nodataInit(getActivity(), "要是有疑问一定要提问哦！", null);
        }
        // Mode picks the indicator to stop: 0 ends pull-to-refresh and 1 ends load-more.
        if (type == 0) {
            swipeToLoadLayout.setRefreshing(false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        commentBus.unregister(this);
        // Dropping the adapter makes the next loadData create one for the newly inflated
        // RecyclerView; otherwise it would refresh an adapter that is not attached to the new
        // view.
        answerListAdapter = null;
    }

    @Subscribe
    public void onDataChange(String data) {
        startId = "";
        switch (type) {
            case 0:
                getNewestQuestionList(0);
                break;
            case 1:
                getMyQuestionList(0);
                break;
        }
    }
}
