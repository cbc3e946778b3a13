/*
 * Shows a bitmap on a SurfaceView that the user can zoom, pan and annotate with freehand lines,
 * text, circles, arrows and measuring lines. onTouchEvent routes each touch by currentDraw. With
 * no tool selected, pinches, double-taps and drags change the shared matrix. With a tool selected,
 * the handler for that shape builds an in-progress shape in screen coordinates, then finishes it
 * into one of the shape lists and appends the tool id to alllist. Edits post the view itself as a
 * Runnable, and run() repaints the surface: the bitmap and stored shapes under the matrix, then
 * the in-progress shape without it. back() undoes through alllist, and getmBitmap draws the stored
 * shapes into the bitmap.
 */
package www.gcplus.union.com.app.mip;

import static android.graphics.Matrix.MSCALE_X;
import static android.graphics.Matrix.MSCALE_Y;
import static android.graphics.Matrix.MTRANS_X;
import static android.graphics.Matrix.MTRANS_Y;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.util.ArrayList;

import www.gcplus.union.R;
import www.gcplus.union.com.app.util.LogUtil;

/**
 * Implements Runnable so that post(this) queues a full repaint on the UI thread; run() is the only
 * place that paints the surface.
 */
public class CameraSurfaceView extends SurfaceView implements Runnable {

    private static final String TAG = "CameraSurfaceView";
    /**
     * Tool ids chosen through setCurrentDraw; the same values are appended to alllist to record
     * which list each finished shape went into.
     */
    public static final int DRAW_NOTHING = 0;
    public static final int DRAW_PATH = 1;
    public static final int DRAW_WORD = 2;
    public static final int DRAW_JIANTOU = 3;
    /**
     * DRAW_OVAL is consumed by onTouchEvent and drawCurrent but builds nothing.
     */
    public static final int DRAW_CIRCLE = 4;
    public static final int DRAW_OVAL = 5;
    public static final int DRAW_JIANJU = 6;

    //根据不同的值状态显示对应的功能，默认不绘制
    private int currentDraw = DRAW_NOTHING;

    //按照Path笔记画线
    private Path mPath;
    //画文字的所有动作集合
    private ArrayList<Word> words = new ArrayList<>();

    /**
     * Finished shapes, one list per tool, each appended in creation order; rectPaths holds arrows
     * and jianjuPaths holds the measuring lines, both as RectPath.
     */
    private ArrayList<CirclePath> circlePaths = new ArrayList<>();
    private ArrayList<RectPath> rectPaths = new ArrayList<>();
    private ArrayList<RectPath> jianjuPaths = new ArrayList<>();
    private ArrayList<LinePath> linePaths = new ArrayList<>();


    //当前正在绘制的线
    private LinePath currentLinPath;
    /**
     * In-progress shapes live only between ACTION_DOWN and ACTION_UP of their tool and are null
     * otherwise; drawCurrent skips them when null.
     */
    private CirclePath currentCirclePath;
    private RectPath currentJianJuPath;
    private RectPath currentRectPath;

    /**
     * Base paint that each new shape copies when it starts, so later setColor or setTextSize calls
     * change only shapes started afterwards; run() also passes it to drawBitmap.
     */
    private Paint paint;

    private PopupWindow popupWindow;

    /**
     * When false, onTouchEvent hands every event to SurfaceView and neither zoom nor drawing
     * reacts.
     */
    private boolean canDraw;

    /**
     * Undo stack of tool ids in the order shapes were finished; back() pops its last entry
     * together with the last element of the matching shape list.
     */
    private ArrayList<Integer> alllist = new ArrayList<>();

    public CameraSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors funnel here; the gesture detector must exist before the first touch,
     * because onTouchEvent feeds it directly in the no-tool mode.
     */
    private void init(Context context) {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(25);
        paint.setAntiAlias(true);
        detector = new GestureDetector(listener);
    }

    /**
     * Screen-from-bitmap transform holding only scale and translation; run() draws under it, and
     * calculationRealPoint inverts it.
     */
    private Matrix matrix = new Matrix();

    private GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener(){

        //双击会触发的事件监控
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            LogUtil.i(TAG, "onDoubleTap");
            float[] value = new float[9];
            matrix.getValues(value);
            // Toggles zoom. Above minimum scale it snaps back to identity; otherwise it scales so
            // the result is MAX_SCALE around the tap. At scale 1 with a tap at x=100, postScale(4)
            // about 100 gives translate 4*(0-100)+100 = -300.
            if(value[MSCALE_X] > MIN_SCALE) {
                //恢复到最小
                matrix.reset();
            } else {
                float tx = e.getX();
                float ty = e.getY();
                float sx = MAX_SCALE / value[MSCALE_X];
                float sy = MAX_SCALE / value[MSCALE_Y];
                matrix.postScale(sx, sy, tx, ty);
            }
            post(CameraSurfaceView.this);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Keeps the translation within [-(scaled bitmap size - view size), 0] so the bitmap
            // edge never moves inside the view. A step that would cross the limit is dropped for
            // that axis, not clamped. With a bitmap 1000 wide, scale 2 and view 1080, maxTransX is
            // 920; at transX -900 a drag of dx -50 gives 950 > 920, so dx becomes 0.
            float[] value = new float[9];
            matrix.getValues(value);
            // Reads mBitmap with no null check, so drags in the no-tool mode expect setmBitmap to
            // have been called.
            float maxTransX = mBitmap.getWidth() * value[MSCALE_X] - getWidth();
            float maxTransY = mBitmap.getHeight() * value[MSCALE_X] - getHeight();
            if(value[MSCALE_X] < MIN_SCALE) {
                return false;
            }
            float dx = -distanceX;
            //偏移量
            float tdx = value[MTRANS_X] + dx;
            if(tdx > 0 || -tdx > maxTransX) {
                dx = 0;
            }
            float dy = -distanceY;
            //偏移量
            float tdy = value[MTRANS_Y] + dy;
            if(tdy > 0 || -tdy > maxTransY) {
                dy = 0;
            }
            //移动指定的dx,dy
            matrix.postTranslate(dx, dy);
            LogUtil.i(TAG, "onScroll" + dx + ":" + dy
                    +"mBitmap.getHeight()" + mBitmap.getHeight()
                    +"value[Matrix.MSCALE_X]" + value[Matrix.MSCALE_X]);
            post(CameraSurfaceView.this);
            return true;
        }
    };

    /**
     * Finger spacing at the last applied pinch step; it is updated only when a step is applied, so
     * small moves add up until they cross the threshold.
     */
    private float mOldDist = 0f;
    public static final float MIN_SCALE = 1f;
    public static final float MAX_SCALE = 4.0f;

    private GestureDetector detector;
    //触摸操作
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While drawing is enabled every event is consumed (returns true) so the view keeps
        // receiving MOVE and UP for the gesture it started.
        if (canDraw) {
            switch (currentDraw) {
                case DRAW_NOTHING:
                    // Multi-touch events go to the pinch handler; single-finger events fall
                    // through to the GestureDetector for double-tap and scroll.
                    if(!nothingEvent(event)) {
                        detector.onTouchEvent(event);
                    }
                    break;
                case DRAW_PATH:
                    lineEvent(event);
                    break;
                case DRAW_WORD:
                    wordEvent(event);
                    break;
                case DRAW_CIRCLE:
                    circleEvent(event);
                    break;
                case DRAW_JIANTOU:
                    jiantouEvent(event);
                    break;
                case DRAW_OVAL:
                    break;
                case DRAW_JIANJU:
                    jianjuEvent(event);
                    break;
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    //当不画线的时候可以拖拽
    private boolean nothingEvent(MotionEvent event) {
        // Returns true for any event with two or more pointers so the detector never sees them,
        // even for actions other than POINTER_DOWN and MOVE.
        if (event.getPointerCount() > 1) {//说明此时有两根手指触摸屏幕
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_POINTER_DOWN:// 如果加一个手指可能下面一个手指也就跟着按上屏幕了
                    LogUtil.i(TAG, "ACTION_DOWN");
                    mOldDist = getDistOfTowPoints(event);// 计算两个手指的间距
                    break;
                //case ACTION_MOVE：表示两手指或多手指中的某一个在滑动时触发
                case MotionEvent.ACTION_MOVE:
                    LogUtil.i(TAG, "ACTION_MOVE");
                    float newDist = getDistOfTowPoints(event);// 计算两个手指间的新距离
                    // A pinch step is applied only once spacing changes by more than 50 px, and
                    // the scale moves by that change divided by 500. Example: spacing 200 to 300
                    // is a change of 100, so scale goes 1.0 to 1.2, and postScale applies 1.2/1.0
                    // around the midpoint of the two fingers.
                    if (Math.abs(newDist - mOldDist)>50) {
                        float[] value = new float[9];
                        matrix.getValues(value);
                        Log.i(TAG, "偏移量"+value[Matrix.MTRANS_X]+":"+value[Matrix.MTRANS_Y]);
                        float scale= value[MSCALE_X];
                        float px = (event.getX(0) + event.getX(1))/2;
                        float py = (event.getY(0) + event.getY(1))/2;
                        if(mOldDist > newDist) {//说明两指靠近，图片缩小
                            scale -= (Math.abs(newDist - mOldDist)/500);
                        }else {
                            scale += (Math.abs(newDist - mOldDist)/500);
                        }
                        // Clamps to [MIN_SCALE, MAX_SCALE]; reaching the minimum resets the matrix
                        // entirely, which also clears any pan.
                        if(scale < MIN_SCALE) {
                            scale = MIN_SCALE;
                        } else if (scale > MAX_SCALE) {
                            scale = MAX_SCALE;
                        }

                        if(scale == MIN_SCALE) {
                            matrix.reset();
                        } else {
                            // Turns the target absolute scale into the relative factor postScale
                            // needs, because postScale multiplies the current scale.
                            scale /= value[MSCALE_X];
                            matrix.postScale(scale, scale, px, py);
                        }
                        LogUtil.i(TAG, scale/value[MSCALE_X]+":"+Math.abs(newDist - mOldDist));
                        mOldDist = newDist;
                        post(this);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Euclidean distance between pointer 0 and pointer 1; callers only use it when at least two
     * pointers are down.
     */
    private float getDistOfTowPoints(MotionEvent event) {
        float x1 = event.getX(0);
        float y1 = event.getY(0);
        float x2 = event.getX(1);
        float y2 = event.getY(1);
        float dx = Math.abs(x1 - x2);
        float dy = Math.abs(y1 - y2);
        //求两点直线的距离
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    //间距编辑
    private void jianjuEvent(MotionEvent event) {
        // Measuring-line tool: DOWN sets both corners one pixel apart, MOVE drags the end corner,
        // UP stores it. event.getAction() is compared without masking, so multi-pointer actions
        // match none of the cases.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentJianJuPath = new RectPath();
                // Copies the base paint so this shape keeps the colour and size in force when it
                // was started.
                Paint paint = new Paint(this.paint);
                currentJianJuPath.setPaint(paint);
                currentJianJuPath.setLeft(x);
                currentJianJuPath.setTop(y);
                currentJianJuPath.setRight(x + 1);
                currentJianJuPath.setBottom(y + 1);
                break;
            case MotionEvent.ACTION_MOVE:
                currentJianJuPath.setRight(x);
                currentJianJuPath.setBottom(y);
                break;
            case MotionEvent.ACTION_UP:
                currentJianJuPath.setRight(x);
                currentJianJuPath.setBottom(y);
                // Hands the current matrix to the shape before it is stored; run() draws stored
                // shapes under that matrix, while the in-progress one is drawn without it.
                currentJianJuPath.reset(matrix);
                jianjuPaths.add(currentJianJuPath);
                alllist.add(DRAW_JIANJU);
                currentJianJuPath = null;
                break;
        }
        post(this);
    }

    //箭头编辑
    private void jiantouEvent(MotionEvent event) {
        // Same DOWN/MOVE/UP cycle as jianjuEvent, but the rectangle's corners are used as arrow
        // start and tip.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentRectPath = new RectPath();
                Paint paint = new Paint(this.paint);
                currentRectPath.setPaint(paint);
                currentRectPath.setLeft(x);
                currentRectPath.setTop(y);
                currentRectPath.setRight(x + 1);
                currentRectPath.setBottom(y + 1);
                break;
            case MotionEvent.ACTION_MOVE:
                currentRectPath.setRight(x);
                currentRectPath.setBottom(y);
                break;
            case MotionEvent.ACTION_UP:
                currentRectPath.setRight(x);
                currentRectPath.setBottom(y);
                currentRectPath.reset(matrix);
                rectPaths.add(currentRectPath);
                alllist.add(DRAW_JIANTOU);
                currentRectPath = null;
                break;
        }
        post(this);
    }

    //圆编辑
    private void circleEvent(MotionEvent event) {
        // Circle tool: the DOWN point is the centre and the radius follows the finger's distance
        // from it.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentCirclePath = new CirclePath();
                currentCirclePath.setCx(x);
                currentCirclePath.setCy(y);
                currentCirclePath.setRadius(1);
                Paint paint1 = new Paint(paint);
                currentCirclePath.setPaint(paint1);

                break;
            case MotionEvent.ACTION_MOVE:
                // Radius is the straight-line distance from centre to finger; centre (100,100) and
                // finger (130,140) give sqrt(900+1600) = 50.
                float radius = (float) Math.sqrt(Math.pow(Math.abs((x - currentCirclePath.getCx())), 2) + Math.pow(Math.abs((y - currentCirclePath.getCy())), 2));
                currentCirclePath.setRadius(radius);
                break;
            case MotionEvent.ACTION_UP:
                float radius1 = (float) Math.sqrt(Math.pow(Math.abs((x - currentCirclePath.getCx())), 2) + Math.pow(Math.abs((y - currentCirclePath.getCy())), 2));
                currentCirclePath.setRadius(radius1);
                currentCirclePath.reset(matrix);
                circlePaths.add(currentCirclePath);
                alllist.add(DRAW_CIRCLE);
                currentCirclePath = null;
                break;
        }
        post(this);
    }

    //文字编辑
    private void wordEvent(MotionEvent event) {
        // Text tool reacts to ACTION_DOWN only, opening the input popup at the touch point; the
        // word is stored and repainted from the popup's OK button, not here.
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.i(TAG, "DRAW_WORD" + "+" + "ACTION_DOWN");
                showPop((int) x, (int) y);
                break;
        }
    }

    //画线编辑
    private void lineEvent(MotionEvent event) {
        // Builds two paths at once. currentLinPath's path takes raw screen points so drawCurrent
        // can show it unscaled while drawing; mPath takes bitmap points through pathTo. On UP the
        // bitmap-space mPath replaces the screen path in the stored LinePath, matching run(),
        // which draws stored lines under the matrix.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath = new Path();
                currentLinPath = new LinePath(new Path(), new Paint(paint));
                currentLinPath.getPath().moveTo(event.getX(), event.getY());
                pathTo(event);
                break;
            case MotionEvent.ACTION_MOVE:
                currentLinPath.getPath().lineTo(event.getX(), event.getY());
                pathTo(event);
                break;
            case MotionEvent.ACTION_UP:
                pathTo(event);
                currentLinPath.setPath(mPath);
                linePaths.add(currentLinPath);
                alllist.add(DRAW_PATH);
                currentLinPath = null;
                mPath = null;
                break;
        }
        post(this);
    }

    /**
     * Needs mPath to be non-null, which only ACTION_DOWN in lineEvent guarantees.
     */
    private void pathTo(MotionEvent event) {
        // The touch point is truncated to whole pixels before being mapped to bitmap space.
        Point point = new Point((int) event.getX(), (int) event.getY());
        calculationRealPoint(point, matrix);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPath.moveTo(point.x, point.y);
        } else {
            mPath.lineTo(point.x, point.y);
        }
    }

    /**
     * Inverts only scale and translation of the matrix, in place on p: x_bitmap = (x_screen -
     * transX) / scaleX. With scale 2, transX -100 and screen x 300, the result is (300+100)/2 =
     * 200. The int casts truncate toward zero.
     */
    public void calculationRealPoint(Point p, Matrix matrix) {
        //由实际屏幕坐标点，运算得到原始图片坐标点
        float[] values = new float[9];
        matrix.getValues(values);
        int x = p.x;
        int y = p.y;
        //获取放大缩小的比例
        float scaleX = values[MSCALE_X];
        float scaleY = values[MSCALE_Y];
        float transX = values[MTRANS_X];
        float transY = values[MTRANS_Y];
        p.x = (int) ((x - transX)/scaleX);
        p.y = (int) ((y - transY)/scaleY);
    }

    private void showPop(final float x, final float y) {
        // Only one popup exists at a time; an open one is dismissed before the new one replaces
        // the field.
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View popView = View.inflate(getContext(), R.layout.popupwindow, null);
        //编辑框
        final EditText etWord = (EditText) popView.findViewById(R.id.et_word);
        etWord.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        //确定按钮
        Button btnOk = (Button) popView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed empty input adds nothing, but the popup still closes below.
                String wordString = etWord.getText().toString().trim();
                if (!TextUtils.isEmpty(wordString)) {
                    //创建画笔
                    Paint paint2 = new Paint(paint);
                    paint2.setStrokeWidth(1);
                    paint2.setTypeface(Typeface.DEFAULT);
                    paint2.setStyle(Paint.Style.FILL);
                    // x and y are the screen touch point; the Word gets the matrix through reset
                    // before storage, like the other shapes.
                    Word word = new Word(x, y, paint2, wordString);
                    word.reset(matrix);
                    words.add(word);
                    alllist.add(DRAW_WORD);
                    CameraSurfaceView.this.post(CameraSurfaceView.this);
                }
                if(popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The touch point is relative to this view, so the view's left/top within its parent are
        // added before positioning the popup.
        popupWindow.showAtLocation(this, Gravity.LEFT | Gravity.TOP, (int) x + getLeft(), (int) y + getTop());
        // Short pop-in animation from 20% to 120% over 100 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.2f, 1.2f, 0.2f, 1.2f, 0.5f, 0.5f);
        scaleAnimation.setDuration(100);
        popView.startAnimation(scaleAnimation);
    }

    /**
     * Target bitmap set by setmBitmap; run() draws nothing while it is null.
     */
    private Bitmap mBitmap;
    /**
     * Canvas rebuilt on each getmBitmap call to draw stored shapes straight into mBitmap.
     */
    private Canvas mCanvas;

    @Override
    public void run() {
        // Repaints the whole frame each time it runs, so any change only needs post(this).
        if (mBitmap != null) {
            SurfaceHolder holder = getHolder();
            Canvas canvas = holder.lockCanvas();
            canvas.drawColor(Color.BLACK);
            // save/setMatrix/restore scopes the zoom and pan to the bitmap and stored shapes.
            // drawCurrent runs after restore because in-progress shapes hold screen coordinates.
            // Later lists paint over earlier ones, so freehand lines end up on top.
            canvas.save();
            canvas.setMatrix(matrix);
            canvas.drawBitmap(mBitmap, 0, 0, paint);
            //然后是画之前保存好的文字集合
            drawText(canvas, words);
            drawJianju(canvas, jianjuPaths);
            drawCircle(canvas, circlePaths);
            drawJiantou(canvas, rectPaths);
            drawLine(canvas, linePaths);
            canvas.restore();
            drawCurrent(canvas);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    //之前保存好的线集合
    private void drawLine(Canvas canvas, ArrayList<LinePath> linePaths) {
        for (LinePath path : linePaths) {
            canvas.drawPath(path.getPath(), path.getPaint());
        }
    }

    /**
     * Measuring lines are drawn with float corners truncated to int.
     */
    private void drawJianju(Canvas canvas, ArrayList<RectPath> rectPaths) {
        for (RectPath p : rectPaths) {
            drawJianju((int)p.getLeft(), (int)p.getTop(), (int)p.getRight(), (int)p.getBottom(), canvas, p.getPaint());
        }
    }
    private void drawJiantou(Canvas canvas, ArrayList<RectPath> rectPaths) {
        for (RectPath p : rectPaths) {
            drawAL((int)p.getLeft(), (int)p.getTop(), (int)p.getRight(), (int)p.getBottom(), canvas, p.getPaint());
        }
    }


    /**
     * Circles are drawn with the paint copied when each was started.
     */
    private void drawCircle(Canvas canvas, ArrayList<CirclePath> arrayList) {
        for (CirclePath p : arrayList) {
            canvas.drawCircle(p.getCx(), p.getCy(), p.getRadius(), p.getPaint());
        }
    }

    /**
     * Each word is drawn with its left/top as the text origin passed to drawText.
     */
    private void drawText(Canvas canvas, ArrayList<Word> words) {
        for (Word word : words) {
            canvas.drawText(word.getWordString(), word.getLeft(), word.getTop(), word.getPaint());
        }
    }

    /**
     * Draws only the active tool's unfinished shape, in screen coordinates. Text has no
     * in-progress shape because words are stored as soon as OK is pressed.
     */
    private void drawCurrent(Canvas canvas) {
        switch (currentDraw) {
            case DRAW_NOTHING:
                break;
            case DRAW_PATH:
                if (currentLinPath != null) {
                    canvas.drawPath(currentLinPath.getPath(), currentLinPath.getPaint());
                }
                break;
            case DRAW_WORD:
                break;
            case DRAW_CIRCLE:
                if (currentCirclePath != null) {
                    canvas.drawCircle(currentCirclePath.getCx(), currentCirclePath.getCy(), currentCirclePath.getRadius(), currentCirclePath.getPaint());
                }
                break;
            case DRAW_JIANTOU:
                if (currentRectPath != null) {
                    drawAL((int)currentRectPath.getLeft(), (int)currentRectPath.getTop(), (int)currentRectPath.getRight(), (int)currentRectPath.getBottom(), canvas, currentRectPath.getPaint());
                }
                break;
            case DRAW_OVAL:
                break;
            case DRAW_JIANJU:
                if (currentJianJuPath != null) {
                    drawJianju((int)currentJianJuPath.getLeft(), (int)currentJianJuPath.getTop(), (int)currentJianJuPath.getRight(), (int)currentJianJuPath.getBottom(), canvas, currentJianJuPath.getPaint());
                }
                break;
        }
    }

    /**
     * Draws a measuring line: the main segment from start to end plus a short cross tick at each
     * end. atan(90) is just under a right angle, so the rotated vectors are nearly perpendicular
     * to the line. Each tick spans about 2*sqrt(8*8+3.5*3.5), roughly 17.5 px, centred on its end
     * point. For a horizontal line both ticks are near vertical.
     */
    public void drawJianju(int sx, int sy, int ex, int ey, Canvas canvas, Paint paint) {
        double H = 3.5; // 箭头高度  
        double L = 8; // 底边的一半  

        int x3 = 0;
        int y3 = 0;
        int x4 = 0;
        int y4 = 0;
        double awrad = Math.atan(90); // 箭头角度  
        double arraow_len = Math.sqrt(L * L + H * H); // 箭头的长度  
        double[] arrXY_1 = rotateVec(ex - sx, ey - sy, awrad, true, arraow_len);
        double[] arrXY_2 = rotateVec(ex - sx, ey - sy, -awrad, true, arraow_len);
        double x_3 = ex - arrXY_1[0]; // (x3,y3)是第一端点  
        double y_3 = ey - arrXY_1[1];
        double x_4 = ex - arrXY_2[0]; // (x4,y4)是第二端点  
        double y_4 = ey - arrXY_2[1];
        x3 = Double.valueOf(x_3).intValue();
        y3 = Double.valueOf(y_3).intValue();
        x4 = Double.valueOf(x_4).intValue();
        y4 = Double.valueOf(y_4).intValue();
        // Start tick uses the +angle vector and end tick the -angle vector, each extended equally
        // on both sides of its end point.
        float endX1 = (float) (sx - arrXY_1[0]);
        float endY1 = (float) (sy - arrXY_1[1]);
        float endX2 = (float) (sx + arrXY_1[0]);
        float endY2 = (float) (sy + arrXY_1[1]);
        float endX3 = (float) (ex - arrXY_2[0]);
        float endY3 = (float) (ey - arrXY_2[1]);
        float endX4 = (float) (ex + arrXY_2[0]);
        float endY4 = (float) (ey + arrXY_2[1]);
        canvas.drawLine(endX1, endY1, endX2, endY2, paint);
        canvas.drawLine(sx, sy, ex, ey, paint);
        canvas.drawLine(endX3, endY3, endX4, endY4, paint);
    }

    /**
     * 画箭头
     *
     * @param sx    开始点x坐标
     * @param sy    开始点y坐标
     * @param ex    结束点x坐标
     * @param ey    结束点y坐标
     * @param paint 画笔
     */
    public void drawAL(int sx, int sy, int ex, int ey, Canvas canvas, Paint paint) {
        double H = 3.5; // 箭头高度  
        double L = 8; // 底边的一半  
        int x3 = 0;
        int y3 = 0;
        int x4 = 0;
        int y4 = 0;
        // Arrowhead half-angle atan(3.5/8) and side length sqrt(76.25), about 8.73. For an arrow
        // from (0,0) to (100,0), arrXY_1 is (8, 3.5) and arrXY_2 is (8, -3.5), so the base corners
        // are (92, -3.5) and (92, 3.5), truncated to (92, -3) and (92, 3).
        double awrad = Math.atan(H / L); // 箭头角度  
        double arraow_len = Math.sqrt(L * L + H * H); // 箭头的长度  
        double[] arrXY_1 = rotateVec(ex - sx, ey - sy, awrad, true, arraow_len);
        double[] arrXY_2 = rotateVec(ex - sx, ey - sy, -awrad, true, arraow_len);
        double x_3 = ex - arrXY_1[0]; // (x3,y3)是第一端点  
        double y_3 = ey - arrXY_1[1];
        double x_4 = ex - arrXY_2[0]; // (x4,y4)是第二端点  
        double y_4 = ey - arrXY_2[1];
        // Boxing to Double and calling intValue truncates toward zero, the same as an int cast.
        Double X3 = x_3;
        x3 = X3.intValue();

        Double Y3 = y_3;
        y3 = Y3.intValue();
        Double X4 = x_4;
        x4 = X4.intValue();
        Double Y4 = y_4;
        y4 = Y4.intValue();

        float endX = ex;
       float endY = ey;
        canvas.drawLine(sx, sy, endX, endY, paint);
        // The head is a closed triangle from the tip to both base corners; with the base paint's
        // STROKE style it comes out as an outline.
        Path path = new Path();
        path.moveTo(ex, ey);
        path.lineTo(x3, y3);
        path.lineTo(x4, y4);
        path.close();
        canvas.drawPath(path, paint);
    }

    /** 
     * 计算 
     *  
     * @param pX 
     *            原点X 
     * @param pY 
     *            原点Y 
     * @param angle 
     *            箭头角度 
     * @param isChLen 
     *            是否改变长度 
     * @param newLen 
     *            新长度 
     * @return 
     */
    public double[] rotateVec(int pX, int pY, double angle, boolean isChLen, double newLen) {
        // Standard 2D rotation by angle. When isChLen is true the result is rescaled to newLen;
        // when false, or for a zero vector (a tap without movement), both entries stay 0.
        double[] resultXY = new double[2];
        double vx = pX * Math.cos(angle) - pY * Math.sin(angle);
        double vy = pX * Math.sin(angle) + pY * Math.cos(angle);

        // Only the direction of the rotated vector is kept; its length is replaced by newLen.
        if (isChLen && (pX != 0 || pY != 0)) {
            double d = Math.sqrt(vx * vx + vy * vy);
            vx = vx / d * newLen;
            vy = vy / d * newLen;
            resultXY[0] = vx;
            resultXY[1] = vy;
        }
        return resultXY;
    }

    public int getCurrentDraw() {
        return currentDraw;
    }

    /**
     * Switching tools closes any open text popup, so a pending word cannot be added after leaving
     * text mode; the switch itself does not repaint.
     */
    public void setCurrentDraw(int currentDraw) {
        this.currentDraw = currentDraw;
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Draws stored shapes straight onto mBitmap with no matrix, since they hold bitmap
     * coordinates. mBitmap must be non-null and mutable for the Canvas constructor, and
     * in-progress shapes are not included. The returned object is the same bitmap the view
     * displays.
     */
    public Bitmap getmBitmap() {
        mCanvas = new Canvas(mBitmap);
        drawText(mCanvas, words);
        drawCircle(mCanvas, circlePaths);
        drawJiantou(mCanvas, rectPaths);
        drawJianju(mCanvas, jianjuPaths);
        drawLine(mCanvas, linePaths);

        return mBitmap;
    }

    /**
     * Keeps the given bitmap as is and schedules a repaint; the current zoom and pan stay as they
     * are.
     */
    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
        post(this);
    }



    public boolean isCanDraw() {
        return canDraw;
    }

    /**
     * Changes only how touches are routed; no repaint is posted.
     */
    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void back() {
        // Undo pops whichever kind was finished last, using alllist. Because a shape and its id
        // are appended together, the last element of the matching list is that shape. Both
        // removals are skipped if that list is already empty.
        if(alllist.size()-1 >=0) {
            switch (alllist.get(alllist.size() - 1)) {
                case DRAW_NOTHING:
                    // DRAW_NOTHING asks for confirmation before clearing all five shape lists; the
                    // negative button carries the clearing action and the positive one just
                    // closes.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("清除");
                    builder.setMessage("是否要清除全部内容？");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            words.clear();
                            linePaths.clear();
                            jianjuPaths.clear();
                            rectPaths.clear();
                            circlePaths.clear();
                        }
                    }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    break;
                case DRAW_PATH:
                    if(linePaths.size()-1>=0) {
                        linePaths.remove(linePaths.size() - 1);
                        alllist.remove(alllist.size() - 1);
                    }
                    break;
                case DRAW_WORD:
                    if(words.size()-1>=0) {
                        words.remove(words.size() - 1);
                        alllist.remove(alllist.size() - 1);
                    }
                    break;
                case DRAW_CIRCLE:
                    if(circlePaths.size()-1>=0) {
                        circlePaths.remove(circlePaths.size() - 1);
                        alllist.remove(alllist.size() - 1);
                    }
                    break;
                case DRAW_JIANTOU:
                    if(rectPaths.size()-1>=0) {
                        rectPaths.remove(rectPaths.size() - 1);
                        alllist.remove(alllist.size() - 1);
                    }
                    break;

                case DRAW_JIANJU:
                    if(jianjuPaths.size()-1>=0) {
                        jianjuPaths.remove(jianjuPaths.size() - 1);
                        alllist.remove(alllist.size() - 1);
                    }
                    break;

            }
        }

        // Repaint is posted even when there was nothing to undo.
        CameraSurfaceView.this.post(CameraSurfaceView.this);
    }

    public void setTextSize(float textSize) {
        // Affects only shapes started after this call, because each shape copies the base paint
        // when it begins.
        paint.setTextSize(textSize);
    }

    public void setColor(int color) {
        // Same rule as setTextSize: earlier shapes keep the colour they copied.
        paint.setColor(color);
    }
}
