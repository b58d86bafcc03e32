/*
 * Shows a dialog that converts a growth amount into points at ten points per growth unit, with
 * cancel and submit buttons. The constructor inflates the layout and fills both texts, and
 * setGrowth rewrites them later. A submit click is handed to an OnSubmitListener set by the
 * caller.
 */
package com.almefen.ex.flying.levels.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.almefen.ex.flying.R;

public class ExchangeGrowthDialog extends AlertDialog {

    private int growth;
    private Context context;
    TextView growthText;
    TextView pointsText;

    private OnSubmitListener submitListener;

    public ExchangeGrowthDialog(Context context, int growth) {
        super(context, R.style.CommonAlertDialog);
        this.context = context;
        this.growth = growth;
        initView();
    }

    public void initView() {
        setCanceledOnTouchOutside(true);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_growth, null);
        growthText = (TextView)dialogView.findViewById(R.id.tv_growth);
        // growthText and pointsText are kept as fields so setGrowth can refresh them; they are
        // assigned here on the constructor path, before setGrowth can be called.
        growthText.setText(context.getString(R.string.points_dialog_growth, growth));
        pointsText = (TextView)dialogView.findViewById(R.id.tv_points);
        // Points are growth times 10, e.g. growth 12 shows 120 points.
        pointsText.setText(context.getString(R.string.points_dialog_point, growth * 10));
        TextView cancelText = (TextView)dialogView.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView submitText = (TextView)dialogView.findViewById(R.id.tv_submit);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submit does not dismiss the dialog; the listener decides what happens next, and
                // with no listener set the click does nothing.
                if (submitListener != null) {
                    submitListener.onSubmit();
                }
            }
        });

        setView(dialogView);
    }

    /**
     * Recomputes both texts with the same times-10 rule as initView.
     */
    public void setGrowth(int growth) {
        this.growth = growth;
        growthText.setText(context.getString(R.string.points_dialog_growth, growth));
        pointsText.setText(context.getString(R.string.points_dialog_point, growth * 10));
    }

    public void setSubmitListener(OnSubmitListener listener) {
        this.submitListener = listener;
    }

    public interface OnSubmitListener {
        void onSubmit();
    }
}
