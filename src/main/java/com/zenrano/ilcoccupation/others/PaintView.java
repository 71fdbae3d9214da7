/*
 * Records finger strokes as smoothed paths on a mutable bitmap, with undo, redo and an eraser.
 * setBitmap must run first: it installs the bitmap and the canvas that onDraw, onTouchEvent, undo
 * and redo write to, and it keeps a copy as the baseline that undo restores. Each finished stroke
 * is drawn into the bitmap and pushed onto pathList; undo rebuilds from the baseline by replaying
 * all but the last path, and redo replays one path back. Touches are ignored until
 * setPaintable(true), and finished pen strokes notify the Handler given to setHandler.
 */
package com.zenrano.ilcoccupation.others;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenrano.ilcoccupation.activity.DrawingActivity;
import com.zenrano.ilcoccupation.util.HackBitmapFactory;
import com.zenrano.ilcoccupation.util.LogInfo;
import com.zenrano.ilcoccupation.util.SwitchUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PaintView extends View {
    /** 需要绘制的图片（线划） */
    private Bitmap mBitmap;
    /** 绘制的颜色 */
    private int color = Color.BLUE;
    private Paint mPaint;
    private Context context;
    /**
     * Static, so every PaintView shares one pair of lists, and constructing any instance replaces
     * both with empty lists.
     */
    private static List<DrawPath> pathList;
    private static List<DrawPath> redoList;
    /**
     * Untouched baseline copy taken in setBitmap; each undo starts its rebuild from it.
     */
    private Bitmap mCopyBitmap;
    private Canvas mCanvas;
    /**
     * Record for the stroke in progress; it holds the same Path object as m_penPath, which
     * ACTION_UP swaps for a new Path so the saved one is no longer extended.
     */
    private DrawPath mDrawPath;
    private Path m_penPath = new Path();// 当前笔迹
    private float m_curX = 0, m_curY = 0;
    private float mLastX;
    private float mLastY;
    private float mX, mY;
    private float mMaxX;
    private float mMinX;
    private float mMinY;
    private float mMaxY;
    private boolean isErser = false;
    private boolean isRandom = true;// 默认用随机画笔
    private boolean paintable = false;// 默认为false,一开始是不能绘画的（选完模板后才能绘画）

    /**
     * Current stroke paint; each DrawPath keeps the instance that was current when its stroke
     * began.
     */
    private Paint paint;
    private int height;
    private int width;
    private static final float TOUCH_TOLERANCE = 4; // 移动的最小距离
    private int bkColor = Color.YELLOW;
    private boolean isNull;
    private boolean isMeasureAgain = false;
    private int measureNum = 0;
    private int num = 0;

    private Handler handler;
    private float size;

    /** 控制画笔的随机颜色 */
    private int[] colors = new int[] { 0xffffd900, 0xffff6817, 0xffe53a37, 0xffec008c,
            0xff9f22ee, 0xff115c9f, 0xff67cff9, 0xff17e8d7, 0xff3ed957, 0xff619900,
            0xffebf2e3, 0xff000000 };
    private InputStream is;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initialize();
    }

    public PaintView(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    /**
     * 设置是否用随机画笔
     * 
     * @param isRandomPen
     *            true==随机，false==单色
     */
    public void setRandomPen(boolean isRandomPen) {
        this.isRandom = isRandomPen;
    }

    /**
     * 设置是否可以绘画（一般选完模板后可以绘画，或者取完消后就不能绘画了）
     * 
     * @param paintable
     */
    public void setPaintable(boolean paintable) {
        this.paintable = paintable;
    }

    /**
     * 设置背景颜色
     * 
     * @param mcolor
     *            颜色
     */
    public void setBk(int mcolor) {
        this.bkColor = mcolor;
    }

    public void setHandler(Handler mHandler) {
        this.handler = mHandler;
    }

    /** 释放资源 */
    public void release() {
        if (mBitmap != null) {
            HackBitmapFactory.free(mBitmap);
        }
        if (mCopyBitmap != null) {
            HackBitmapFactory.free(mCopyBitmap);
        }
        System.gc();
    }

    public Bitmap getBitmap() {
        LogInfo.log("mBitmap 333== " + mBitmap);
        // Returns the live bitmap, so later strokes and redo keep changing what the caller holds
        // until undo swaps in a new copy.
        return mBitmap;
    }

    public void setBitmap(Bitmap bmp) {
        // bmp must be non-null, since both the Canvas and the baseline copy are built from it; the
        // previous bitmap and copy are freed first.
        if (mBitmap != null) {
            HackBitmapFactory.free(mBitmap);
        }

        mBitmap = bmp;
        mCanvas = new Canvas(mBitmap);

        if (mCopyBitmap != null) {
            HackBitmapFactory.free(mCopyBitmap);
        }
        // 副本沿用原图的Bitmap格式
        mCopyBitmap = HackBitmapFactory.copy(bmp, bmp.getConfig());
    }

    private class DrawPath {
        public Path path;// 路径
        public Paint paint;// 画笔
    }

    /**
     * 设置橡皮擦
     * 
     * @param width
     */
    public void initEraser(int width) {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(width);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR makes stroke pixels transparent in the target bitmap instead of painting a colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        isErser = true;
    }

    /**
     * 设置画笔（默认颜色）
     */
    public void initPen() {
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // Width 14 and the color field, blue by default, make the single-colour pen.
        paint.setStrokeWidth(14);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        isErser = false;
    }

    /**
     * 设置画笔（固定颜色）
     * 
     * @param color
     *            画笔颜色
     */
    public void initPen(int color) {
        // Same as initPen() but with the given colour; onTouchEvent calls it with a random palette
        // entry at the start of each stroke when random pen mode is on.
        paint = new Paint(Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(14);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        isErser = false;
    }

    /** 初始化相关属性 */
    protected void initialize() {
        pathList = new ArrayList<PaintView.DrawPath>();
        redoList = new ArrayList<PaintView.DrawPath>();
        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setDither(true);
        initPen();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // The stroke bitmap is drawn first and the unfinished pen path on top, so a pen stroke
            // shows as a preview until ACTION_UP commits it to the bitmap.
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
        if (!isErser && m_penPath != null) {
            canvas.drawPath(m_penPath, paint);
        }
        if (isErser) {
            // The eraser path is written straight into the bitmap on every redraw rather than
            // shown as a preview; because the bitmap was already drawn above, the cleared pixels
            // show on the following redraw.
            mCanvas.drawPath(m_penPath, paint);
        }
    }
    
    /** 用户绘制涂鸦的逻辑 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so no further events of this gesture
        // arrive.
        if (!paintable)
            return paintable;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isRandom) {
                    Random r = new Random();
                    // Picks one of the twelve palette entries, index 0 to 11, for the whole
                    // stroke.
                    int i = r.nextInt(colors.length);
                    initPen(colors[i]);
                }
                mDrawPath = new DrawPath();
                mDrawPath.paint = paint;
                mDrawPath.path = m_penPath;
                m_curX = x;
                m_curY = y;
                m_penPath.moveTo(x, y);
                m_penPath.moveTo(x + 1f, y + 1f);// 避免软件绘制只有一个点就不会画点的情况
                mMaxX = x;// 记录第一个点
                mMaxY = y;// 记录第一个点
                mMinX = x;// 记录第一个点
                mMinY = y;// 记录第一个点
                mLastX = x;// 记录第一个点
                m_curX = x;// 记录第一个点

                mLastY = y;// 记录第一个点
                m_curY = y;// 记录第一个点
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves shorter than TOUCH_TOLERANCE on both axes are skipped, though the view
                // still redraws.
                float dx = Math.abs(x - m_curX);
                float dy = Math.abs(y - m_curY);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    // Quadratic smoothing: the last sample is the control point and the curve ends
                    // at the midpoint to the new sample; from (10,10) to (20,10) the segment ends
                    // at (15,10), and (20,10) becomes the next control point.
                    mLastX = (event.getX() + m_curX) / 2;
                    mLastY = (event.getY() + m_curY) / 2;

                    m_penPath.quadTo(m_curX, m_curY, mLastX, mLastY);
                    m_curX = x;
                    m_curY = y;
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                // Closes the path at the lift point and commits it to the bitmap with the stroke's
                // paint; eraser strokes are saved too, so undo and redo replay them.
                m_penPath.lineTo(x, y);
                mCanvas.drawPath(m_penPath, paint);
                // 保存绘制路径
                pathList.add(mDrawPath);
                m_penPath = new Path();

                // ISLOADING is sent only for pen strokes, and only while SwitchUtil.isSave is
                // false. setHandler must be called before then.
                if (!SwitchUtil.isSave) {
                    if (!isErser) {
                        Message msg = new Message();
                        msg.what = DrawingActivity.ISLOADING;
                        handler.sendMessage(msg);
                    }
                }
                invalidate();
        }
        return true;
    }

    /**
     * 创建绘图
     * 
     * @param w
     * @param h
     */
    protected void createStrokeBitmap(int w, int h) {
        Log.i("canvas", measureNum + "");
        // When measureNum is 1, the bitmap is replaced by the asset template1_00.png, cropped from
        // its top-left corner to the width and height fields; Bitmap.createBitmap throws
        // IllegalArgumentException if that area exceeds the image or has zero size. Either branch
        // needs mCanvas, which setBitmap creates.
        if (measureNum == 1) {
            try {
                is = context.getResources().getAssets().open("template1_00.png");
                Bitmap bmp = BitmapFactory.decodeStream(is);
                bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
                if (bmp != null) {
                    mBitmap = bmp;
                    mCanvas.setBitmap(mBitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.i("canvas", "使用copy");
            mCanvas.setBitmap(mBitmap);
        }

    }

    /**
     * 根据模式取宽或者高，只支持精确大小（EXACTLY），其他模式返回0
     * 
     * @param length
     *            长或宽，取决于spec是height还是Width
     * @param isWidth
     *            spec是height还是Width
     * @return 测量出来的width或者height
     */
    private int getMeasuredLength(int length, boolean isWidth) {
        // For example, a spec of AT_MOST 500 returns 0 and one of EXACTLY 500 returns 500.
        int specMode = MeasureSpec.getMode(length);
        int specSize = MeasureSpec.getSize(length);
        int size = 0;
        if (specMode == MeasureSpec.EXACTLY)// 只支持精确值
        {
            size = specSize;
        }
        return size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Only logs; the bitmap is not resized when the view size changes.
        Log.i("canvas", "onSizeChange");
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("canvas", String.valueOf(mBitmap == null));
    }

    /**
     * 撤销绘画
     */
    public void undo() {
        if (mBitmap != null) {
            HackBitmapFactory.free(mBitmap);
            mBitmap = null;

        }
        // Needs setBitmap to have run, since the baseline copy supplies the fresh bitmap; this
        // reset happens even when there is nothing to undo.
        mBitmap = HackBitmapFactory.copy(mCopyBitmap, mCopyBitmap.getConfig());

        mCanvas.setBitmap(mBitmap);
        // 重置画布后，用已保存的笔迹列表重绘
        if (pathList != null && pathList.size() > 0) {
            // Example: with pathList [A, B, C], C moves to redoList and the canvas becomes the
            // baseline plus A then B, in their original order.
            redoList.add(pathList.get(pathList.size() - 1));
            pathList.remove(pathList.size() - 1);
            for (int i = 0; i < pathList.size(); i++) {
                DrawPath drawPath = pathList.get(i);
                mCanvas.drawPath(drawPath.path, drawPath.paint);
            }

            invalidate();
        }
    }

    /** 重做 */
    public void redo() {
        if (redoList != null && redoList.size() > 0) {
            DrawPath drawPath = redoList.get(redoList.size() - 1);
            // Draws on the current bitmap without a rebuild; continuing the example, redoList [C]
            // draws C over baseline plus A and B, and pathList returns to [A, B, C].
            mCanvas.drawPath(drawPath.path, drawPath.paint);
            pathList.add(drawPath);
            redoList.remove(redoList.size() - 1);
        }

        invalidate();
    }

    // 屏幕方向旋转
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only logs; the bitmap and the path lists are not rebuilt here.
        Log.i("canvas", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }
}
