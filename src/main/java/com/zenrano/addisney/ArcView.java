/*
 * Animates a semi-transparent blue pie segment that grows from the 12 o'clock position (270
 * degrees) by 15 degrees each time it is drawn, invalidating itself until the circle is full.
 * setVisibility resets the sweep so the next redraw starts empty.
 */
package com.zenrano.addisney;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ArcView extends View {
    
    private boolean mUseCenters;
    private RectF mBigOval;
    private Paint mFramePaint;
    private float mStart=270;
    private float mSweep;
    private static final float START_INC=270;
    private static final float SWEEP_INC=15;
    private Paint mPaints=new Paint();
    
    public ArcView(Context context,float width) {
        super(context);
        mPaints.setAntiAlias(true);
        mPaints.setStyle(Paint.Style.FILL);
        mPaints.setColor(0x880000FF);
       
        mUseCenters = true;
        // A square rectangle of side width, so the arc is a circle.
        mBigOval = new RectF(0,0, width, width);
        
        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(0);
    }

    private void drawArcs(Canvas canvas, RectF oval, boolean useCenters, Paint paint) {
        canvas.drawArc(oval, mStart, mSweep, useCenters, paint);
    }
    
    @Override protected void onDraw(Canvas canvas) {
    	canvas.drawColor(0);
        drawArcs(canvas, mBigOval, mUseCenters, mPaints);
       mSweep+=SWEEP_INC;
       
       // Frames draw sweeps of 0, 15, … 360, so the full circle is drawn. The sweep then becomes
       // 375, is reset to 0, and redrawing stops.
       if(mSweep<=360){
    	   invalidate();
       }
       else
    	   mSweep=0;
    }
    
    @Override public void setVisibility(int v) {
    	mSweep=0;
        super.setVisibility(v);
    }
}
