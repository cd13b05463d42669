/*
 * Shows the current user's pending daily tasks as a vertical list and fetches them again from the
 * API each time the screen resumes. loadTasks sends the user token and a timestamp in seconds.
 * onResponse then replaces the shared tasks list and switches between the list and the empty
 * message. TaskAdapter reads that same field on every count and bind, so replacing it and
 * notifying the adapter is enough to redraw. Tapping a row opens that task's detail screen, and
 * the top-right button opens the add-task screen; onResume refreshes the list after either one.
 */
package com.zendenor.chedian.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.chedian.R;
import com.zendenor.chedian.support.api.models.bean.DailyTaskObj;
import com.zendenor.chedian.support.api.models.response.DailyTaskResponse;
import com.zendenor.chedian.support.rx.SchedulerTransformers;
import com.zendenor.chedian.support.util.AccountPrefs;
import com.zendenor.chedian.ui.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DailyTaskListActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private ImageView refreshView;

    private RecyclerView recyclerView;
    private TaskAdapter adapter;

    private TextView emptyView;

    /**
     * onResponse replaces this list as a whole rather than changing it in place; the adapter
     * always reads the field itself, so it sees each new list.
     */
    private List<DailyTaskObj> tasks = new ArrayList<>();

    public static void start(Context context){
        Intent starter = new Intent(context, DailyTaskListActivity.class);
        context.startActivity(starter);
    }

    class TaskAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            // The null guard gives a count of zero if a response ever stores a null list here.
            return tasks != null ? tasks.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TaskViewHolder viewHolder = (TaskViewHolder) holder;
            // The task is final so that the click listener below captures this row's object; when
            // the row is rebound, a new listener for the new task replaces it.
            final DailyTaskObj task = tasks.get(position);
            viewHolder.taskText.setText(task.getName());
            viewHolder.timeText.setText(DateUtil.format(task.getAddtime(), "yyyy-MM-dd HH:mm"));
            viewHolder.nameText.setText(task.getDo_real_name());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskDetailActivity.start(DailyTaskListActivity.this, task);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so layout_ attributes on the item layout's
            // root are not applied.
            View view = View.inflate(DailyTaskListActivity.this, R.layout.item_daily_task_list, null);
            TaskViewHolder viewHolder = new TaskViewHolder(view);
            return viewHolder;
        }

        class TaskViewHolder extends RecyclerView.ViewHolder{

            TextView taskText;
            TextView nameText;
            TextView timeText;

            public TaskViewHolder(View itemView) {
                super(itemView);
                taskText = (TextView) itemView.findViewById(R.id.tv_task);
                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen reuses the order list layout; initViews changes the title, swaps the
        // top-right icon and hides the keyword field.
        setContentView(R.layout.activity_order_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that coming back from AddTaskActivity or
        // TaskDetailActivity shows fresh data.
        loadTasks();
    }

    private void initViews(){
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        refreshView = (ImageView) findViewById(R.id.iv_refresh);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview);
        EditText keywordEdit = (EditText) findViewById(R.id.et_keyword);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        titleView.setText("待办任务");
        // The refresh slot becomes an add button; onClick sends iv_refresh to AddTaskActivity.
        refreshView.setImageResource(R.drawable.icon_add);
        keywordEdit.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TaskAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        backView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_refresh:
                AddTaskActivity.start(DailyTaskListActivity.this);
                break;
        }
    }

    private void loadTasks(){
        String uid = AccountPrefs.getUserToken();
        // The time is in whole seconds, not milliseconds: 1,700,000,000,500 ms becomes
        // 1,700,000,000. Its encoded form goes along as timeSign.
        long time = System.currentTimeMillis() / 1000;
        String timeSign = AccountPrefs.encodeLong(time);
        // onResponse or the error handler hides this message.
        showLoadingMessage(getString(R.string.load_tips));
        apiService.getDailyTasks(uid, time, timeSign)
                .compose(SchedulerTransformers.<DailyTaskResponse>ioToMainThread())
                .subscribe((task) -> onResponse(task), e -> {
                    hideLoading();
                    Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
                    logError(e);
                });
    }

    private void onResponse(DailyTaskResponse response){
        hideLoading();
        // An unsuccessful response leaves the current list and view visibility as they were.
        if (response.success()){
            tasks = response.getData();
            // With an empty list the adapter is not notified; the list itself is hidden and the
            // empty message is shown.
            if (tasks.size() > 0){
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private static void logError(Throwable throwable){
        throwable.printStackTrace();
    }

}
