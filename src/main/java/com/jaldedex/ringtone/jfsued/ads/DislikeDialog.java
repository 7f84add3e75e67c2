/*
 * Custom dislike dialog for an ad. It shows the ad's dislike reasons as a tappable list and
 * reports the one chosen. The constructor flattens the reasons, which may be nested two levels
 * deep, into one list that the inner adapter reads. The layout and the list id reach the SDK base
 * class through getLayoutId and getTTDislikeListViewIds. Tapping a row closes the dialog and then
 * passes that reason to the listener set through setListener.
 */
package com.jaldedex.ringtone.jfsued.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;

import java.util.ArrayList;
import java.util.List;

import phygros.hodjfvnf.com.jfsued.www.R;

/**
 * 自定义不喜欢弹窗
 *
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    public interface DislikeCallback{
    }
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;

    public DislikeDialog(@NonNull Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());//展开过滤词，可能包含2层过滤词
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * Depth-first: a word with second options is replaced by its leaves, so [A, B{B1, B2}, C]
     * becomes [A, B1, B2, C]. A null list gives an empty list, never null.
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> options) {
        List<FilterWord> flattened = new ArrayList<FilterWord>();
        if (options != null) {
            for (FilterWord filterWord : options) {
                if (filterWord.hasSecondOptions()) {
                    flattened.addAll(flattenFilterWords(filterWord.getOptions()));
                } else {
                    flattened.add(filterWord);
                }
            }
        }
        return flattened;
    }

    /**
     * Null until setListener is called; until then, taps only dismiss the dialog.
     */
    private OnFilterWordSelectedListener filterListener;

    public void setListener(OnFilterWordSelectedListener listener) {
        filterListener = listener;
    }

    public interface OnFilterWordSelectedListener {
        void onSelected(FilterWord filterWord);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = this.findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so it is already closing when
                // the listener gets the word.
                dismiss();
                if (filterListener != null) {
                    FilterWord item = null;
                    // If the lookup throws, the listener is still called, but with null.
                    try {
                        item = (FilterWord) parent.getAdapter().getItem(position);
                    } catch (Throwable throwable) {
                    }
                    filterListener.onSelected(item);
                }
            }
        });
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Tells the base class which list in the layout is the dislike list; it must match the id
        // looked up in onCreate.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    public void setCallback(DislikeCallback callback) {

    }

    class FilterWordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord item = (FilterWord) getItem(position);
            // A new TextView is built on every call and convertView is ignored, so rows are not
            // recycled.
            TextView tv = new TextView(getContext());
            // Padding is in raw pixels, so rows look smaller on denser screens.
            tv.setPadding(40, 40, 40, 40);//设置内边距
            tv.setTextColor(Color.BLACK);
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getName());
            return tv;
        }
    }
}
