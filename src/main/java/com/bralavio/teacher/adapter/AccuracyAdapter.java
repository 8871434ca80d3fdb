/*
 * Binds each accuracy entry to a list row: it shows the entry's date, colours a bar by rate band,
 * and animates the bar's height and percentage text from 0 up to the rate over one second. The
 * running animator is stored as a tag on the bar view, so a recycled row can cancel the earlier
 * animation before it starts a new one.
 */
package com.bralavio.teacher.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

import com.bralavio.teacher.Base.CommonViewHolder;
import com.bralavio.teacher.Base.ItemListAdapter;
import com.bralavio.teacher.Mode.Data.SituationDetailData;
import com.bralavio.teacher.R;

import java.util.List;

public class AccuracyAdapter extends ItemListAdapter<SituationDetailData.Accuracy> {
    private Context context;
    public AccuracyAdapter(Context context, List<SituationDetailData.Accuracy> items) {
        super(context,R.layout.item_situation_accuracy,items);
        this.context = context;
    }

    @Override
    public void convertItem(CommonViewHolder holder,SituationDetailData.Accuracy item, int position) {

    }

    @Override
    public void convertExtra(CommonViewHolder holder, final SituationDetailData.Accuracy accuracy , int position) {
        holder.setText(R.id.tv_date, accuracy.getDate());
        final TextView barView = (TextView) holder.findView(R.id.it_jindu);
        // Bands are below 60 red, 60 to 84 orange, and 85 and above green. For example, a rate of
        // 84 takes the middle branch and 85 falls through to green; negative rates also land in
        // red.
        if (accuracy.getRate() < 60) {
            barView.setBackgroundResource(R.drawable.accuracy_red);
        } else if (59 < accuracy.getRate() && accuracy.getRate() < 85) {
            barView.setBackgroundResource(R.drawable.accuracy_org);
        } else {
            barView.setBackgroundResource(R.drawable.accuracy_green);
        }
        final TextView rateText = (TextView) holder.findView(R.id.tv_accuracy);
        // Cancelling first stops an older listener from resizing a bar that is now bound to a
        // different item.
        Object previousAnimator = barView.getTag(R.id.it_jindu);
        if (previousAnimator instanceof ValueAnimator) {
            ((ValueAnimator) previousAnimator).cancel();
        }
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, accuracy.getRate());
        barView.setTag(R.id.it_jindu, valueAnimator);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // A negative rate is shown as the class_avg_null text with a zero-height bar; the
                // animator still runs, so this branch fires on every frame.
                if (accuracy.getRate() < 0) {
                    rateText.setText(context.getString(R.string.class_avg_null));
                    barView.getLayoutParams().height = 0;
                } else {
                    rateText.setText(value + "%");
                    // Height is five pixels per percent, so a rate of 80 ends at 400 px.
                    barView.getLayoutParams().height = value * 5;
                }
                barView.requestLayout();
            }
        });
        valueAnimator.start();
    }
}
