package com.meizu.flyme.remotecontrolphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meizu.flyme.remotecontrolphone.entity.Problem;
import com.meizu.flyme.tvassistant.R;

import java.util.List;

/**
 * Help topics with answers that open one at a time; the list sits in a scroll view, so it is as
 * tall as all its rows.
 */
public class ProblemAdapter extends BaseAdapter {
    private Context context;
    private List<Problem> problems;
    private int expandedPosition = -1;

    public ProblemAdapter(Context context, List<Problem> problems) {
        this.context = context;
        this.problems = problems;
    }

    public void setProblems(List<Problem> problems) {
        this.problems = problems;
        expandedPosition = -1;
        notifyDataSetChanged();
    }

    public int getExpandedPosition() {
        return expandedPosition;
    }

    public void setExpandedPosition(int position) {
        expandedPosition = position;
    }

    /**
     * Sets the list's height to the sum of its rows and dividers plus extra (an answer being
     * opened or closed).
     */
    public void updateListViewHeight(ListView listView, int extra) {
        int height = 0;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < getCount(); i++) {
            View item = getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(getCount() - 1, 0) + extra;
        listView.setLayoutParams(params);
    }

    @Override
    public int getCount() {
        return problems == null ? 0 : problems.size();
    }

    @Override
    public Problem getItem(int position) {
        return problems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return problems.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.problem_list_item, parent, false);
        Problem problem = problems.get(position);
        ((TextView) view.findViewById(R.id.help_title)).setText(problem.name);
        ((TextView) view.findViewById(R.id.help_des)).setText(problem.des == null ? "" : problem.des);
        View desLayout = view.findViewById(R.id.help_des_layout);
        boolean expanded = position == expandedPosition;
        if (!expanded) {
            desLayout.getLayoutParams().height = 0;
        }
        desLayout.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.pull_icon).setRotation(expanded ? 180 : 0);
        return view;
    }
}
