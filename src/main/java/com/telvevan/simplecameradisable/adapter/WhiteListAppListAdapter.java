/*
 * Shows each WhiteListAppBean as a row with its name and a checkbox that reflects isSel. A click
 * updates the shortcut, then the bean, then its white_list_app row, and finally tells the host
 * through IASCommon. The adapter keeps the list it is given rather than a copy and changes its
 * beans in place.
 */
package com.telvevan.simplecameradisable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvevan.simplecameradisable.R;
import com.telvevan.simplecameradisable.interfaces.IASCommon;
import com.telvevan.simplecameradisable.model.WhiteListAppBean;
import com.telvevan.simplecameradisable.utils.AppUtils;
import com.telvevan.simplecameradisable.utils.DatabaseUtil;

import java.util.List;

/**
 * One row an app that asks for the camera; checking it whitelists the app with a home-screen
 * shortcut, unchecking it takes the shortcut away.
 */
public class WhiteListAppListAdapter extends RecyclerView.Adapter<WhiteListAppListAdapter.ViewHolder> {

	private final Context context;
	private final List<WhiteListAppBean> list;
	private final IASCommon listener;

	public WhiteListAppListAdapter(Context context, List<WhiteListAppBean> list, IASCommon listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView name;
		final CheckBox selection;

		ViewHolder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.tv_app_name);
			selection = itemView.findViewById(R.id.cb_app_selection);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_white_list_app, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// Each bind installs a new click listener that captures this bean, so a recycled row
		// always acts on the bean of its latest bind.
		final WhiteListAppBean bean = list.get(position);
		holder.name.setText(bean.getName());
		holder.selection.setChecked(bean.getIsSel() == 1);
		// A click listener rather than a change listener, so setChecked above causes no shortcut
		// work while binding. When it runs, the box already shows the new state.
		holder.selection.setOnClickListener(v -> {
			if (holder.selection.isChecked()) {
				AppUtils.getInstance().addShortCut(context, bean.getPackageName(), bean.getName());
				bean.setIsSel(1);
			} else {
				AppUtils.getInstance().deleteShortCut(context, bean.getPackageName(), bean.getName());
				bean.setIsSel(0);
			}
			DatabaseUtil.getInstance(context).updateWhiteListApp(bean);
			// The position is read at click time and can be RecyclerView.NO_POSITION (-1) while
			// the row is being removed.
			listener.onResponse(holder.getAdapterPosition(), bean);
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}
}
