/*
 * Draws a stopwatch face into a bitmap in one of five styles and shows it in an ImageView.
 * updateDisplay rounds a millisecond time to whole seconds and tints a timeout layout red while
 * the time is negative. It then posts a draw to the view's queue, which picks a draw method by
 * faceType and sets the returned bitmap on the view. The draw methods share bitmap (or halfBitmap
 * for the digital face) and bitmapSize, reusing one bitmap between frames while the size is
 * unchanged. Each face rasterises its SVG background once into a cached field. running, alpha,
 * durationMs and layoutType are read at draw time, so a change shows on the next updateDisplay or
 * setRunning call.
 */
package app.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;

import fr.melsanix.app.flaotingstopwatch.R;

public final class ClockFaceRenderer {

    /**
     * Last view passed to updateDisplay, kept so setRunning can redraw into it.
     */
    public View view;
    public boolean running;
    /**
     * Raw time in milliseconds from the last updateDisplay call, before rounding to seconds.
     */
    public long lastTime;

    /**
     * Requested side in pixels; every draw method caps it at 256, and updateDisplay also sizes the
     * image view with it.
     */
    public int size = 200; // taille du cadran
    public int alpha; // transparence du background
    /**
     * Zero means no countdown: the classic arc and radio dots then follow the seconds within the
     * minute instead of the fraction of this duration.
     */
    public int durationMs; // durée en ms d'un tour complet

    // Type d'affichage : 2 := demi-hauteur, 3 := pas de conversion en minutes pour le cadran fluo
    public int layoutType = 0;
    public final int faceType; // 1 digital, 2 radio, 3 fluo, 4 geek, 0 classic

    public Bitmap cachedBitmap;
    public final Resources resources;
    /**
     * Square frame buffer shared by the classic, radio, fluo and geek faces; each call redraws it
     * in place and returns the same object.
     */
    public Bitmap bitmap = null;
    /**
     * Buffer for the digital face, normally half as tall as wide.
     */
    public Bitmap halfBitmap = null;
    /**
     * Side of the current buffer; a draw call whose capped size differs from it allocates a new
     * bitmap.
     */
    public int bitmapSize = 256;

    // Resources
    public Bitmap classicBack;
    public Bitmap fluoBack;
    public Bitmap radioBitmap;
    public Bitmap dialBitmap;
    public Bitmap geekBack;

    // Handle to paints
    public final Paint backgroundPaint;
    /**
     * The radio and classic faces use the active paint while running and the inactive one
     * otherwise; both are changed in place (text size, style, alpha) on each draw.
     */
    public final Paint inactivePaint;
    public final Paint activePaint;

    /**
     * All three paints load the same digital font asset; t selects the face style for the object's
     * whole life.
     */
    public ClockFaceRenderer(Resources r, int t) {
        resources = r;
        alpha = 255;
        faceType = t;
        fluoBack = null;
        radioBitmap = null;
        dialBitmap = null;
        geekBack = null;

        activePaint = new Paint();
        activePaint.setColor(Color.RED);
        activePaint.setTypeface(Typeface.createFromAsset(r.getAssets(), "fonts/digital-7_mono.ttf"));

        inactivePaint = new Paint();
        inactivePaint.setColor(0xFF8080FF);
        inactivePaint.setTypeface(Typeface.createFromAsset(r.getAssets(), "fonts/digital-7_mono.ttf"));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setTypeface(Typeface.createFromAsset(r.getAssets(), "fonts/digital-7_mono.ttf"));

    }


    /**
     * Entry point per tick: t is in milliseconds, may be negative, and v may be null, in which
     * case only lastTime and view are updated.
     */
    public final void updateDisplay(long t, View v) {
        View d;
        ImageView iv;


        lastTime = t;
        // From here t holds seconds; Math.round on a float rounds half up, so 61499 ms becomes 61
        // and -1500 ms becomes -1.
        t = Math.round(t / 1000f);
        view = v;
        if (v != null) {
            d = v.findViewById(R.id.timeout_layout);
        } else {
            d = null;
        }

        if (d != null) {
            if (t < 0) {
                // alpha goes in the top byte over pure red, so alpha 255 gives opaque red
                // 0xFFFF0000; the int wrap of 255 * 0x01000000 still yields the right bit pattern.
                d.setBackgroundColor(0x00FF0000 + alpha * 0x01000000);
                Log.e("Clock", "alpha" + alpha);
                // Faces only draw a magnitude, so a negative time is shown as its absolute value
                // on the red background.
                t = -t;
            } else {
                d.setBackgroundColor(0x00000000);
            }
        }
        // The fluo face receives minutes unless layoutType is 3; for example 7260 s becomes 121,
        // which drawFluoFace then splits as 2 for its minute value and 1 for its second value.
        if (faceType == 3 && layoutType != 3) {
            t = t / 60;
        }
        if (v != null) {
            // Without a clock_face child, v itself is cast to ImageView, which throws if it is
            // some other view.
            if ((iv = v.findViewById(R.id.clock_face)) == null) {
                iv = (ImageView) v;
            }

            final View vv = v;
            final ImageView ivf = iv;
            final long time = t;
            // Dessine le cadran selon son type
            iv.post(() -> {
                Bitmap face;
                switch (faceType) {
                    case 1:
                        face = drawDigitalFace(size, time, true);
                        break;
                    case 2:
                        face = drawRadioFace(size, time, true);
                        break;
                    case 3:
                        face = drawFluoFace(size, time, true);
                        break;
                    case 4:
                        face = drawGeekFace(size, time, true);
                        break;
                    default:
                        face = drawClassicFace(size, time, true);
                }
                ivf.setImageBitmap(face);
            });
            // Only a separate child image is resized; layoutType 2 halves the height to match the
            // half-height digital bitmap.
            if (iv != vv) {
                iv.getLayoutParams().width = size;
                if (layoutType == 2) {
                    iv.getLayoutParams().height = (int) (size / 2);
                } else {
                    iv.getLayoutParams().height = size;
                }
                iv.requestLayout();
            }
        }

    }

    /**
     * Redraws at once with the last time and view so the colour switch shows without waiting for a
     * tick; before any updateDisplay the view is null and nothing is drawn.
     */
    public final void setRunning(boolean r) {
        running = r;
        updateDisplay(lastTime, view);
    }

    /**
     * Despite its name, ms is a count of seconds here, as in every draw method; the face shows
     * minutes and seconds in digits plus an arc of progress.
     */
    public final Bitmap drawClassicFace(int s, long ms, boolean useSavedBitmap) {
        if (s > 256) s = 256;
        // The cast binds before %, so ms is narrowed to int first; 125 gives 5 seconds and 2
        // minutes.
        int seconds=(int)ms%60;
        int minutes = (int) ms / 60 % 60; /* 60 minutes in one hour */
        try {
            // The buffer is kept while the size matches and reuse is allowed, so it must be
            // cleared below or the previous frame would show through.
            if (bitmap == null || bitmapSize != s || !useSavedBitmap) {
                bitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
            }
            bitmapSize = s;
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);

            // The SVG is rendered once at its natural size and later scaled into the square on
            // every draw.
            if (classicBack == null) {
                SVG svg = SVG.getFromAsset(resources.getAssets(), "svg/stopwatch_classic_back.svg");
                Picture picture = svg.renderToPicture();
                classicBack = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(classicBack);
                c.drawPicture(picture, new RectF(0, 0, picture.getWidth(),picture.getHeight()));
            }

            Paint mPaint=backgroundPaint;
            // The background alpha applies only to the backdrop; resetting to 255 keeps later use
            // of this shared paint opaque.
            mPaint.setAlpha(alpha);

            canvas.drawBitmap(classicBack, null, new Rect(0, 0, bitmapSize, bitmapSize), mPaint);

            mPaint.setAlpha(255);
            Paint paint;

            if (!running) {
                paint = inactivePaint;
            } else {
                paint = activePaint;
            }

            // Dash length, gap and stroke width all scale with size: 200 px gives 4 px dashes.
            int offset=bitmapSize/50;
            // Draw seconds arc
            paint.setAntiAlias(true);
            paint.setPathEffect(new DashPathEffect(new float[]{offset, offset}, 0));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(offset);
            paint.setTextSize(bitmapSize/3);

            // The arc centre sits 10% below mid-height; for 200 px, centre (100, 110) and radius
            // 78 give the oval 22,32 to 178,188.
            double top=1.1*(bitmapSize/2);
            double left=bitmapSize/2;
            double k=0.39*bitmapSize;
            double leftPos=(left-k);
            double rightPos=(left+k);
            double topPos=(top-k);
            double bottomPos=(top+k);


            RectF oval = new RectF(Math.round(leftPos), Math.round(topPos), Math.round(rightPos), Math.round(bottomPos)); // set bounds of rectangle
            long sweep;

            // With no duration the arc grows 6 degrees per second (15 s gives 90); otherwise it is
            // elapsed over duration times 360, e.g. 60000 ms duration and 15 s gives 360 - 270 =
            // 90.
            sweep=durationMs==0?seconds*6:(360-(((long)durationMs - ms*1000) * 360 / durationMs));

            // Starting at -90 degrees puts the arc's origin at twelve o'clock, running clockwise.
            canvas.drawArc(oval, -90, sweep, false, paint);

            Rect r = new Rect();
            paint.getTextBounds("0", 0, 1, r);
            // Baseline sits half a digit height below 54% of the side, putting the digits in the
            // lower middle inside the arc.
            int textHeight = (int) ((bitmapSize * 1.08) + r.height()) / 2;
            // Minutes are right-aligned and seconds left-aligned around a centred colon, x0 pixels
            // either side of the middle.
            int x0 = bitmapSize / 40;
            int xCol = bitmapSize / 2;


            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);

            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.format("%02d", minutes), xCol - x0, textHeight, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(":", xCol, textHeight, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.format("%02d", seconds), xCol + x0, textHeight, paint);





        } catch (Exception e) {
            // Any failure, including the SVG asset not loading, is logged and whatever is in
            // bitmap is returned, possibly a partial frame or null.
            Log.e("Service", "Failed to draw canvas");
        }

        return bitmap;
    }

    /**
     * Shows minutes and seconds as binary-coded decimal: one column of squares per digit, green
     * for a set bit and red for a clear one, least significant bit at the bottom.
     */
    public final Bitmap drawGeekFace(int s, long ms, boolean useSavedBitmap) {
        Resources r = resources;

        if (s > 256) s = 256;
        int s1 = (int) ms;
        int k = s1 % 60; // secondes
        int kz = k % 10; // unités des secondes
        int s0 = s1 / 60 % 60; /* 60 minutes in one hour */

        try {
            if (bitmap == null || bitmapSize != s || !useSavedBitmap) {
                bitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
            }
            bitmapSize = s;
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);

            // Both square images are decoded on every call, unlike the background, which is
            // cached.
            Bitmap rouge=BitmapFactory.decodeResource(r, R.drawable.geek_rouge);
            Bitmap vert=BitmapFactory.decodeResource(r, R.drawable.geek_vert);
            Drawable dRouge=new BitmapDrawable(r, rouge);
            Drawable dVert=new BitmapDrawable(r, vert);

            if (geekBack == null) {
                SVG svg = SVG.getFromAsset(resources.getAssets(), "svg/geek_stopwatch.svg");
                Picture picture = svg.renderToPicture();
                geekBack = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(geekBack);
                c.drawPicture(picture, new RectF(0, 0, picture.getWidth(),picture.getHeight()));
            }

            Paint mPaint=backgroundPaint;
            mPaint.setAlpha(alpha);

            canvas.drawBitmap(geekBack, null, new Rect(0, 0, bitmapSize, bitmapSize), mPaint);
            mPaint.setAlpha(255);

            int x1=(bitmapSize*3)/4;
            // For 200 px, x1 = 150 and each square is 15 px; rows step up by 2.2 squares, so y2 =
            // 117, y3 = 84 and y4 = 51.
            int pixel=bitmapSize/13;

            /* unités des secondes : image verte si le bit vaut 1, rouge sinon */
            if(kz%2==1) {
                dVert.setBounds(x1,x1,x1+pixel,x1+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(x1,x1,x1+pixel,x1+pixel);
                dRouge.draw(canvas);
            }

            int y2=(int)(x1-2.2*pixel);
            // Digits 2, 3, 6 and 7 are exactly those from 0 to 9 with the 2 bit set.
            if(kz==2||kz==3||kz==6||kz==7) {
                dVert.setBounds(x1,y2,x1+pixel,y2+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(x1,y2,x1+pixel,y2+pixel);
                dRouge.draw(canvas);
            }

            int y3=(int)(y2-2.2*pixel);
            // kz / 4 == 1 holds for 4 to 7, the digits below 8 with the 4 bit set; the next test,
            // kz / 8 == 1, holds for 8 and 9.
            if(kz/4==1) {
                dVert.setBounds(x1,y3,x1+pixel,y3+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(x1,y3,x1+pixel,y3+pixel);
                dRouge.draw(canvas);
            }
            int y4=(int)(y3-2.2*pixel);
            if(kz/8==1) {
                dVert.setBounds(x1, y4, x1+pixel,y4+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(x1, y4, x1+pixel,y4+pixel);
                dRouge.draw(canvas);
            }

            /* dizaines des secondes */
            int s2 = k / 10;
            // Tens of seconds run 0 to 5, so three rows suffice; this column sits at x = y2, left
            // of the units column.
            if(s2%2==1) {
                dVert.setBounds(y2, x1, y2+pixel, x1+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(y2, x1, y2+pixel, x1+pixel);
                dRouge.draw(canvas);
            }

            if(s2==2||s2==3) {
                dVert.setBounds(y2, y2, y2+pixel, y2+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(y2, y2, y2+pixel, y2+pixel);
                dRouge.draw(canvas);
            }


            if(s2/4==1) {
                dVert.setBounds(y2, y3, y2+pixel, y3+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(y2, y3, y2+pixel, y3+pixel);
                dRouge.draw(canvas);
            }

            /* dizaines des minutes */
            int x0=bitmapSize-x1-pixel;
            // Minute columns mirror the second columns from the left edge: for 200 px, x0 = 35 and
            // the units column below sits at 68.
            int s4 = s0 / 10;
            if(s4%2==1) {
                dVert.setBounds(x0,x1,x0+pixel,x1+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(x0,x1,x0+pixel,x1+pixel);
                dRouge.draw(canvas);
            }

            if(s4==2||s4==3) {
                dVert.setBounds(x0,y2,x0+pixel,y2+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(x0,y2,x0+pixel,y2+pixel);
                dRouge.draw(canvas);
            }

            if(s4/4==1) {
                dVert.setBounds(x0,y3,x0+pixel,y3+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(x0,y3,x0+pixel,y3+pixel);
                dRouge.draw(canvas);
            }

            /* unités des minutes */
            int y0=(int)(x0+2.2*pixel);
            // Minute units run 0 to 9 and need all four rows, like second units.
            int s6 = s0 % 10;
            if(s6%2==1) {
                dVert.setBounds(y0,x1,y0+pixel,x1+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(y0,x1,y0+pixel,x1+pixel);
                dRouge.draw(canvas);
            }

            if(s6==2||s6==3||s6==6||s6==7) {
                dVert.setBounds(y0,y2,y0+pixel,y2+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(y0,y2,y0+pixel,y2+pixel);
                dRouge.draw(canvas);
            }

            if(s6/4==1) {
                dVert.setBounds(y0,y3,y0+pixel,y3+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(y0,y3,y0+pixel,y3+pixel);
                dRouge.draw(canvas);
            }

            if(s6/8==1) {
                dVert.setBounds(y0,y4,y0+pixel,y4+pixel);
                dVert.draw(canvas);
            } else {
                dRouge.setBounds(y0,y4,y0+pixel,y4+pixel);
                dRouge.draw(canvas);
            }


        } catch (Exception e) {
        }
        // Exceptions are swallowed without logging, so a failed frame returns the buffer unchanged
        // or null.
        return bitmap;
    }

    /**
     * Draws an analog dial with hour, minute and second hands rotated over a cached back and a
     * front layer.
     */
    public final Bitmap drawFluoFace(int s, long ms, boolean useSavedBitmap) {
        Resources r = resources;

        if (s > 256) s = 256;
        int seconds = (int) ms % 60;
        int minutes = (int) ms / 60 % 60;
        // Hours are not reduced modulo 12, so the hour hand keeps turning 30 degrees per hour past
        // twelve.
        int hours= (int) ms / 3600;
        try {
            if (bitmap == null || bitmapSize != s || !useSavedBitmap) {
                bitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
            }
            bitmapSize = s;
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);

            // The three hand images are decoded on every call.
            Bitmap aSecond = BitmapFactory.decodeResource(r, R.drawable.hand_second_optimized);
            Bitmap aMinute = BitmapFactory.decodeResource(r, R.drawable.hand_minute_optimized);
            Bitmap aHour = BitmapFactory.decodeResource(r, R.drawable.hand_hour_optimized);

            if (fluoBack == null) {
                SVG svg = SVG.getFromAsset(resources.getAssets(), "svg/fluo_stopwatch_back.svg");
                Picture picture = svg.renderToPicture();
                fluoBack = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(fluoBack);
                c.drawPicture(picture, new RectF(0, 0, picture.getWidth(),picture.getHeight()));
            }

            Paint mPaint=backgroundPaint;
            mPaint.setAlpha(alpha);

            canvas.drawBitmap(fluoBack, null, new Rect(0, 0, bitmapSize, bitmapSize), mPaint);
            mPaint.setAlpha(255);

            // The front layer is parsed and rendered on every call rather than cached like the
            // back.
            SVG svg = SVG.getFromAsset(resources.getAssets(), "svg/fluo_stopwatch_front.svg");
            Picture picture = svg.renderToPicture();
            Rect target=new Rect(0, 0, bitmapSize, bitmapSize);
            canvas.drawPicture(picture, target);

            Matrix mtx = new Matrix();//matrice seconde
            Matrix mtx2 = new Matrix();//matrice min
            Matrix mtx3 = new Matrix(); // matrice heures

            int widthA = aHour.getWidth();
            int heightA = aHour.getHeight();
            // Each hand is rotated about the centre of its own image and then scaled to fill the
            // square, so the images are drawn with their pivot at the dial centre.
            float scaleWidth = ((float) bitmapSize) / widthA;
            float scaleHeight = ((float) bitmapSize) / heightA;
            widthA = widthA / 2;
            heightA = heightA / 2;

            // Skipping rotation at zero hours gives the same result as rotating by 0.
            if (hours != 0) {
                mtx3.postRotate(hours * 360 / 12 , widthA, heightA);
            }
            mtx3.postScale(scaleWidth, scaleHeight);
            canvas.drawBitmap(aHour, mtx3, null);

            // Rotate Bitmap pour Minutes
            widthA = aMinute.getWidth();
            heightA = aMinute.getHeight();
            scaleHeight = ((float) bitmapSize) / heightA;
            scaleWidth = ((float) bitmapSize) / widthA;
            widthA = widthA / 2;
            heightA = heightA / 2;
            // 6 degrees per unit: 15 turns the hand 90 degrees.
            mtx2.postRotate(minutes * 6, widthA, heightA);
            mtx2.postScale(scaleWidth, scaleHeight);
            canvas.drawBitmap(aMinute, mtx2, null);

            // Rotate Bitmap pour Secondes
            widthA = aSecond.getWidth();
            heightA = aSecond.getHeight();
            scaleHeight = ((float) bitmapSize) / heightA;
            scaleWidth = ((float) bitmapSize) / widthA;
            widthA = widthA / 2;
            heightA = heightA / 2;
            mtx.postRotate(seconds * 6, widthA, heightA);
            mtx.postScale(scaleWidth, scaleHeight);
            canvas.drawBitmap(aSecond, mtx, null);


        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Shows minutes and seconds as digits inside a ring of 60 dots, with a second inner dot at
     * every fifth position; lit dots mark progress.
     */
    public final Bitmap drawRadioFace(int s, long ms, boolean useSavedBitmap) {
        if (s > 256) s = 256;
        int seconds = (int) ms % 60;
        int minutes = (int) ms / 60 % 60;
        try {
            if (bitmap == null || bitmapSize != s || !useSavedBitmap) {
                bitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
            }
            bitmapSize = s;
            bitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(bitmap);
            Paint paint;

            if (radioBitmap == null) {
                SVG svg = SVG.getFromAsset(resources.getAssets(), "svg/radio.svg");
                Picture picture = svg.renderToPicture();
                radioBitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(radioBitmap);
                c.drawPicture(picture, new RectF(0, 0, picture.getWidth(),picture.getHeight()));
            }

            if (running) {
                paint = activePaint;
            } else {
                paint = inactivePaint;
            }
            int textSize = (int) (bitmapSize * 0.35);
            paint.setTextSize(textSize);

            Rect r = new Rect();
            paint.getTextBounds("0", 0, 1, r);
            int textHeight = r.height();
            // The backdrop is drawn with the text paint at the background alpha, then reset to
            // opaque for the digits.
            paint.setAlpha(alpha);
            canvas.drawBitmap(radioBitmap, null, new Rect(0, 0, bitmapSize, bitmapSize), paint);
            paint.setAlpha(255);
            // Baseline at half of side plus digit height centres the digits vertically.
            textHeight = (int) (bitmapSize + textHeight) / 2;
            int xCol = bitmapSize / 2;
            int x0 = bitmapSize / 40;


            paint.setAlpha(255);
            paint.setStyle(Paint.Style.FILL);

            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.format("%02d", minutes), xCol - x0, textHeight, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(":", xCol, textHeight, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.format("%02d", seconds), xCol + x0, textHeight, paint);

            // For 200 px, dots have radius 2; the stroke width of pixelSize / 10 is 0 for every
            // size up to 256, which Android draws as a hairline.
            int pixelSize = (int) Math.round(bitmapSize * 0.01);

            // Draw 60 circles
            long q;

            if (durationMs == 0) {
                q = seconds;
            } else {
                // Dots lit equals elapsed over duration times 60; with 60000 ms and 15 s, q = 60 -
                // 45 = 15.
                q = (60 - (((long) durationMs - ms * 1000) * 60 / durationMs));
            }
            paint.setStrokeWidth(pixelSize / 10);
            for (int i = 0; i <= 59; ++i) {
                int center = bitmapSize / 2;
                int x;
                int y;
                if (i % 5 == 0) {
                    // The angle (i + 15) * pi / 30 puts dot 0 at the top and dot 15 on the right,
                    // so positions run clockwise like a clock.
                    int k = (int) Math.round((float) Math.cos((i + 15) * Math.PI / 30) * 0.42 * bitmapSize);
                    x = center - k;
                    int l = (int) Math.round((float) Math.sin((i + 15) * Math.PI / 30) * 0.42 * bitmapSize);
                    y = center - l;

                    // Dots 0 to q are filled, so q = 15 lights 16 dots and q = 0 lights none; the
                    // rest are faint outlines.
                    if ((i <= q) && (q != 0)) {
                        paint.setAlpha(255);
                        paint.setStyle(Paint.Style.FILL);
                    } else {
                        paint.setAlpha(64);
                        paint.setStyle(Paint.Style.STROKE);
                    }
                    canvas.drawCircle(x, y, pixelSize, paint);
                }
                // Every position gets an outer dot at 45% of the side from the centre; the inner
                // ring above uses 42%.
                int k = (int) Math.round((float) Math.cos((i + 15) * Math.PI / 30) * 0.45 * bitmapSize);
                x = center - k;
                int l = (int) Math.round((float) Math.sin((i + 15) * Math.PI / 30) * 0.45 * bitmapSize);
                y = center - l;

                if ((i <= q) && (q != 0)) {
                    paint.setAlpha(255);
                    paint.setStyle(Paint.Style.FILL);
                } else {
                    paint.setAlpha(64);
                    paint.setStyle(Paint.Style.STROKE);
                }
                canvas.drawCircle(x, y, pixelSize, paint);
            }


        } catch (Exception e) {
        }
        return bitmap;
    }


    /**
     * Draws an LCD-style minutes:seconds readout on a dial image stretched across the full width
     * and half the height.
     */
    public final Bitmap drawDigitalFace(int s, long ms, boolean useSavedBitmap) {
        if (s > 256) s = 256;
        int seconds = (int) ms % 60;
        int minutes = (int) ms / 60 % 60; // 60 minutes in one hour
        try {
            if (halfBitmap == null || bitmapSize != s || !useSavedBitmap) {
                halfBitmap = Bitmap.createBitmap(s, s / 2, Bitmap.Config.ARGB_8888);
            }
            if (!useSavedBitmap) {
                halfBitmap = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
            }
            bitmapSize = s;
            halfBitmap.eraseColor(Color.TRANSPARENT);
            Canvas canvas = new Canvas(halfBitmap);
            Paint paint;


            if (dialBitmap == null) {
                dialBitmap = BitmapFactory.decodeResource(resources, R.drawable.dial);
            }

            Paint mPaint=backgroundPaint;
            mPaint.setAlpha(alpha);

            canvas.drawBitmap(dialBitmap, null, new Rect(0, 0, bitmapSize, bitmapSize / 2), mPaint);
            mPaint.setAlpha(255);

            // Text is drawn with backgroundPaint itself, so its text size, style and alignment
            // stay changed between frames.
            paint=mPaint;

            int canvasWidth = canvas.getWidth();
            int center = canvasWidth / 2;
            int x0 = canvasWidth / 40;


            // Digits are 45% of the width tall; y centres them in the top half, the whole height
            // of a half-height buffer.
            paint.setTextSize((int) (canvasWidth * 0.45));

            Rect r = new Rect();
            paint.getTextBounds("0", 0, 1, r);
            int textHeight = r.height();

            int y = (canvasWidth / 2 + textHeight) / 2;

            // A faint outlined 88 under each pair shows every segment dimly behind the real
            // digits.
            paint.setAlpha(34);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1f);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("88", center - x0, y, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("88", center + x0, y, paint);

            paint.setAlpha(0xFF);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.format("%02d", minutes), center - x0, y, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(":", center, y, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(String.format("%02d", seconds), center + x0, y, paint);
        } catch (Exception e) {
        }
        return halfBitmap;
    }


}
