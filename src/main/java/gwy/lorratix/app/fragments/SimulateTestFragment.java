/*
 * Shows two lists of mock exams: the public list and the user's own attempts, each in its own
 * RecyclerView. Every onResume and every pull-to-refresh fetches the public list. Its success
 * builds a new adapter with click listeners and then fetches the user's list, so the second
 * request runs only after the first succeeds. The right-side button in either list calls getReport
 * for that row's paperId. getReport then opens the report screen, passing the parsed report both
 * in the intent and through the TestResultManager singleton. The listeners read rows by position
 * from the simulate and mySimulate fields, so they always use the latest response.
 */
package gwy.lorratix.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gwy.lorratix.app.R;
import gwy.lorratix.app.activity.MyApplication;
import gwy.lorratix.subject.activity.SimulateReportActivity;
import gwy.lorratix.subject.activity.TureTestActivity;
import gwy.lorratix.app.bean.MySimulate;
import gwy.lorratix.subject.bean.Simulate;
import gwy.lorratix.app.bean.SimulateReport;
import gwy.lorratix.app.bus.TestResultManager;
import gwy.lorratix.app.utils.OkHttpUtils;
import gwy.lorratix.app.utils.ViewUtils;
import gwy.lorratix.app.views.CustomToast;
import gwy.lorratix.app.views.adapters.MySimulateTestListAdapter;
import gwy.lorratix.app.views.adapters.SimulateTestListAdapter;

import java.util.HashMap;
import java.util.Map;

public class SimulateTestFragment extends Fragment {
    private View view;
    private RecyclerView rv_simulateTest_list, rv_simulateTest_myTestList;
    private SimulateTestListAdapter simulateTestListAdapter;
    private SwipeRefreshLayout srl_simulateTest_refresh;
    private MySimulateTestListAdapter mySimulateTestListAdapter;
    /**
     * Replaced on every successful fetch. The list listeners look up rows here by position, so
     * they stay in step with the adapter built from the same response.
     */
    private Simulate simulate;
    private MySimulate mySimulate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_simulate_test, container, false);
        // No data is loaded here; onResume makes the first request.
        initView();
        return view;
    }

    private void initView() {
        rv_simulateTest_list = (RecyclerView) view.findViewById(R.id.rv_simulateTest_list);
        ViewUtils.recyclerViewInit(getContext(), rv_simulateTest_list, 4);
        rv_simulateTest_myTestList = (RecyclerView) view.findViewById(R.id.rv_simulateTest_myTestList);
        ViewUtils.recyclerViewInit(getContext(), rv_simulateTest_myTestList, 4);

        srl_simulateTest_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_simulateTest_refresh);
        srl_simulateTest_refresh.setColorSchemeColors(getResources().getColor(R.color.yellow_FFBC42));
        srl_simulateTest_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSimulateTestList();
            }
        });
    }

    /**
     * 获取模考列表
     */
    private void getSimulateTestList() {
        Map<String, Object> map = new HashMap<>();
        map.put("paperTypeId", "201607301639232601224301");
        // Asks for at most 50 exams in one request.
        map.put("limit", 50);
        //创建OkHttpUtils实例
        new OkHttpUtils(getActivity()).post("getSimulateTestList", "http://api.prepcourse.example/api/bskgk/v2/exam/practice", map, true, this.srl_simulateTest_refresh, new OkHttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                simulate = MyApplication.gson.fromJson(result, Simulate.class);
                // A new adapter and new listeners are created on each success, replacing the
                // previous ones.
                simulateTestListAdapter = new SimulateTestListAdapter(getActivity(), simulate.result.practiceExamList);
                //设置recyclerViewAdapter
                rv_simulateTest_list.setAdapter(simulateTestListAdapter);
                //添加recyclerViewAdapter的监听器
                simulateTestListAdapter.setOnItemClickLitener(new SimulateTestListAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        //点击后跳转考试界面
                        if (simulate.result.practiceExamList.get(position).hasJoin == 0) {
                            Intent intent = new Intent(getContext(), TureTestActivity.class);
                            intent.putExtra("title", "模考");
                            intent.putExtra("paperName", simulate.result.practiceExamList.get(position).paperName);
                            intent.putExtra("paperId", simulate.result.practiceExamList.get(position).paperId);
                            // subjectNum is sent as a String, so the receiving activity must read
                            // it as a string extra.
                            intent.putExtra("subjectNum", String.valueOf(simulate.result.practiceExamList.get(position).subjectNum));
                            startActivity(intent);
                        } else {
                            CustomToast.showToast(getContext(), "敬请期待！");
                        }
                    }
                });
                //添加SimulateTestViewHolder Left的监听器
                simulateTestListAdapter.setOnLeftItemClickLitener(new SimulateTestListAdapter.OnLeftItemClickLitener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        CustomToast.showToast(getContext(), "敬请期待！");
                    }
                });
                //添加SimulateTestViewHolder Right的监听器
                simulateTestListAdapter.setOnRightItemClickLitener(new SimulateTestListAdapter.OnRightItemClickLitener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        getReport(simulate.result.practiceExamList.get(position).paperId);
                    }
                });
                // Loaded only here, so the user's list never refreshes if the public list request
                // fails.
                getMySimulateTestList();
            }
        });
    }

    private void getMySimulateTestList() {
        Map<String, Object> map = new HashMap<>();
        map.put("limit", 50);
        //创建OkHttpUtils实例
        new OkHttpUtils(getActivity()).post("getMySimulateTestList", "http://api.prepcourse.example/api/bskgk/v2/exam/practice/mine", map, true, this.srl_simulateTest_refresh, new OkHttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                mySimulate = MyApplication.gson.fromJson(result, MySimulate.class);
                // The field name MyPracticeExamList is used exactly as the response class declares
                // it.
                mySimulateTestListAdapter = new MySimulateTestListAdapter(getActivity(), mySimulate.result.MyPracticeExamList);
                //设置recyclerViewAdapter
                rv_simulateTest_myTestList.setAdapter(mySimulateTestListAdapter);
                //添加SimulateTestViewHolder Left的监听器
                mySimulateTestListAdapter.setOnLeftItemClickLitener(new MySimulateTestListAdapter.OnLeftItemClickLitener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        CustomToast.showToast(getContext(), "敬请期待！");
                    }
                });
                //添加SimulateTestViewHolder Right的监听器
                mySimulateTestListAdapter.setOnRightItemClickLitener(new MySimulateTestListAdapter.OnRightItemClickLitener() {
                    @Override
                    public void onItemClick(View view, final int position) {
                        // Uses the same report path as the public list, keyed by the paperId of
                        // this row.
                        getReport(mySimulate.result.MyPracticeExamList.get(position).paperId);
                    }
                });
            }
        });
        // Runs as soon as post returns, not inside the callback.
        srl_simulateTest_refresh.setRefreshing(false);
    }

    /**
     * 获取模考报告
     */
    private void getReport(final String paperId) {
        Map<String, Object> map = new HashMap<>();
        map.put("submitType", 2);
        map.put("paperTypeId", "201607301639232601224301");
        map.put("paperId", paperId);
        map.put("paperType", 2);
        //创建OkHttpUtils实例
        new OkHttpUtils(getActivity()).post("getReport", "http://api.prepcourse.example/api/bskgk/subject/exam/result", map, true, null, new OkHttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                //跳转模考报告界面
                Intent intent = new Intent(getContext(), SimulateReportActivity.class);
                // paperId is taken from the final parameter captured by this callback, not from
                // the response.
                intent.putExtra("paperId", paperId);
                intent.putExtra("title", "模考");
                SimulateReport simulateReport = MyApplication.gson.fromJson(result, SimulateReport.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", simulateReport);
                intent.putExtras(bundle);
                // The same parsed report goes both into the intent bundle and into the
                // TestResultManager singleton before the activity starts.
                TestResultManager.getInstance().setTestResult(simulateReport);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first display and on every return to this fragment, so both lists are fetched
        // again each time.
        getSimulateTestList();
    }
}
