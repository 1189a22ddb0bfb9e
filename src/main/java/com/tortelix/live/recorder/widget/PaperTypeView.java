/*
 * Hosts four paper tiles, landscape and portrait A5 and 16:9, and keeps the chosen PaperType in
 * mPaperType. Construction inflates paper_view into the view, binds the tiles, gives each one its
 * PaperType, and routes their clicks to onClick. setCheck selects a tile from a stored integer
 * value. onClick selects from the clicked id and then passes the type's value and display name to
 * the listener.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.norletia.sdk.utils.PaperType;
import com.tortelix.live.recorder.R;

/**
 * Single-choice group of four paper tiles. Every change unchecks all tiles, then checks one; user
 * clicks are reported through OnItemClickListener.
 */
public class PaperTypeView extends LinearLayout implements View.OnClickListener {

    @Bind(R.id.paper_a_5_l)
    PaperItemTypeView paperA5L;
    @Bind(R.id.paper_16_9_l)
    PaperItemTypeView paper169L;
    @Bind(R.id.paper_a_5_p)
    PaperItemTypeView paperA5P;
    @Bind(R.id.paper_16_9_p)
    PaperItemTypeView paper169P;

    /**
     * Null until the first setCheck or click; after that, it holds the last type chosen either
     * way.
     */
    private PaperType mPaperType;
    private OnItemClickListener onItemClickListener;

    public PaperTypeView(Context context) {
        super(context);
        init();
    }

    public PaperTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaperTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PaperTypeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Binding must come before the tile setup, because the fields stay null until ButterKnife.bind
     * fills them from the inflated layout. setData returns the tile, so the click listener is set
     * on that same tile.
     */
    private void init(){
        inflate(getContext(),R.layout.paper_view,this);
        ButterKnife.bind(this);
        paperA5L.setData(PaperType.LANDSCAPE_A_5)
                .setOnClickListener(this);
        paper169L.setData(PaperType.LANDSCAPE_16_9)
                .setOnClickListener(this);
        paperA5P.setData(PaperType.PORTRAIT_A_5)
                .setOnClickListener(this);
        paper169P.setData(PaperType.PORTRAIT_16_9)
                .setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Programmatic selection; unlike a click, it does not notify onItemClickListener.
     */
    public void setCheck(int value){
        // Clearing first keeps a single tile checked. The switch then checks the tile whose type
        // PaperType.valueOf maps from value.
        cleanSource();
        mPaperType = PaperType.valueOf(value);
        switch (mPaperType){
            case LANDSCAPE_A_5:
                paperA5L.setCheck(true);
                break;
            case LANDSCAPE_16_9:
                paper169L.setCheck(true);
                break;
            case PORTRAIT_A_5:
                paperA5P.setCheck(true);
                break;
            case PORTRAIT_16_9:
                paper169P.setCheck(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // All tiles are unchecked before the clicked one is checked, so a second click on the same
        // tile leaves it checked and still notifies the listener.
        cleanSource();
        switch (v.getId()){
            case R.id.paper_a_5_l:
                paperA5L.setCheck(true);
                mPaperType = PaperType.LANDSCAPE_A_5;
                break;
            case R.id.paper_16_9_l:
                paper169L.setCheck(true);
                mPaperType = PaperType.LANDSCAPE_16_9;
                break;
            case R.id.paper_a_5_p:
                paperA5P.setCheck(true);
                mPaperType = PaperType.PORTRAIT_A_5;
                break;
            case R.id.paper_16_9_p:
                paper169P.setCheck(true);
                mPaperType = PaperType.PORTRAIT_16_9;
                break;
        }
        // The listener is optional. It receives the number from mPaperType.value() and the display
        // string from PaperType.valueOfString.
        if(onItemClickListener!=null){
            onItemClickListener.onItemClick(mPaperType.value(),PaperType.valueOfString(getContext(),mPaperType));
        }
    }

    private void cleanSource() {
        paperA5L.setCheck(false);
        paper169L.setCheck(false);
        paperA5P.setCheck(false);
        paper169P.setCheck(false);
    }

    /**
     * value is the PaperType's numeric value, and scaleStr is its display name.
     */
    public interface OnItemClickListener{
        void onItemClick(int value,String scaleStr);
    }
}
