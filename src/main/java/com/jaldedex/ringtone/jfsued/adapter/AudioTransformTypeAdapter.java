/*
 * Shows the basic transform types as a single-choice row of labels, with the first item checked at
 * start. The checked index is the inherited baseCheckPosition, and convert styles each label from
 * it: the checked label is filled red with white text, and the others are outlined in red with red
 * text.
 */
package com.jaldedex.ringtone.jfsued.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jaldedex.ringtone.jfsued.math.TransformTypeProvider;
import com.jaldedex.ringtone.jfsued.entity.TransformTypeModel;

import java.util.List;

import phygros.hodjfvnf.com.jfsued.www.R;

public class AudioTransformTypeAdapter extends BaseCheckPositionAdapter<TransformTypeModel, BaseViewHolder> {

    public AudioTransformTypeAdapter() {
        this(TransformTypeProvider.getBasicTypes());
    }

    public AudioTransformTypeAdapter(List<TransformTypeModel> data) {
        super(R.layout.item_transform_type, data);
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, TransformTypeModel item) {
        TextView tvItem = helper.getView(R.id.tv_item);
        tvItem.setText(item.getType());
        // Each rebind works out the style again, so after updateCheckPosition refreshes the old
        // and new rows, both show the right state.
        if (getItemPosition(item) == baseCheckPosition) {
            tvItem.setBackgroundResource(R.drawable.shape_red_radius6);
            tvItem.setTextColor(ContextCompat.getColor(getContext(), com.bytedance.sdk.openadsdk.R.color.white));
        } else {
            tvItem.setBackgroundResource(R.drawable.shape_red_frame_radius6);
            tvItem.setTextColor(ContextCompat.getColor(getContext(), R.color.red_FF5C5C));
        }
    }
}
