/*
 * Builds a test screen with four LinearFloatView items, a strip that repaints the current time
 * every 50 ms, and two buttons. One button opens an agreement dialog through
 * AgreementDialogHelper, and onCreateDialog routes that helper's dialog IDs back to it. The other
 * button sends an ordered broadcast and logs each result extra and the elapsed time once the final
 * receiver runs. The helper is created in onCreate because onCreateDialog dereferences it.
 */
package jp.co.galvetia.appc.sdk.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.minovel.batterysaver2.R;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.galvetia.appc.sdk.android.utils.Logger;

/**
 * 本クラスは、あなたのアプリとは一切関係ないテストクラスです。
 *
 */
public class AppCTest extends Activity{
	private static final String LOG_TAG_BASE = "appC";
	private static final String LOG_TAG_UTILITY = LOG_TAG_BASE + "-STARTER";
	/**
	 * Log lines from this activity carry the tag "appC-STARTER".
	 */
	private static final Logger LOGGER = new Logger(LOG_TAG_UTILITY);

	private final int FILL_PARENT = LinearLayout.LayoutParams.FILL_PARENT;
	private final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

	private AgreementDialogHelper agHelper = null;

	private Button button_option2;
	// 内部チェック用のボタン
	private Button button_option;

	LinearLayout linearLayout;

	/**
	 * ダイアログ
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// IDs the helper does not claim return null, which tells the framework that no dialog was
		// made.
		if(this.agHelper.isAgreementDialogID(id) == true) {
			dialog = this.agHelper.alterOnCreateDialog(id);	}

		return dialog;
	}

	/**
	 * アクティビティ生成
	 */
	@Override
 public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     agHelper = new AgreementDialogHelper(AppCTest.this);
     setContentView(R.layout.activity_sindan_result);

     LinearLayout ll = (LinearLayout)findViewById(R.string.rlib_str_cancel);

     LinearFloatView lf1 = new LinearFloatView(AppCTest.this,"A","pink");
     LinearFloatView lf2 = new LinearFloatView(AppCTest.this,"A","green");
     LinearFloatView lf3 = new LinearFloatView(AppCTest.this,"A","black");
     LinearFloatView lf4 = new LinearFloatView(AppCTest.this,"A","#FF0000");
     ll.addView(lf1);
     ll.addView(lf2);
     ll.addView(lf3);
     ll.addView(lf4);

     // Index 0 puts the time strip above the four items already added. The height of 30 is in raw
     // pixels.
     ll.addView(new TestSurface(AppCTest.this), 0, new LinearLayout.LayoutParams(FILL_PARENT, 30));

		this.button_option2 = new Button(AppCTest.this);
		this.button_option2.setText("ダイアログ起動");
		this.button_option2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agHelper.showDialog();
			}
		});

		this.button_option = new Button(AppCTest.this);
		this.button_option.setText("内部チェック");
		this.button_option.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			      Intent intent = new Intent(
			    		  "jp.co.galvetia.appc.sdk.android.sbtest"
			      );
			      LOGGER.info("PROCESS A01");
			      // Taken at click time, so the logged time spans from sending to the last
			      // receiver.
			      final long start = System.currentTimeMillis();
			      // Receivers run one at a time and may change the result extras, and this inline
			      // receiver runs last with the final result. The call returns at once, so
			      // "PROCESS A02" is logged before that result arrives. The initial result is
			      // RESULT_OK with data "abc" and an empty Bundle.
			      AppCTest.this.sendOrderedBroadcast(
			    		  intent,
			    	        null,
			    	        new BroadcastReceiver() {
			    	      @Override
			    	      public void onReceive(Context context, Intent intent) {
			    	    	  // Passing false means no bundle is created if the receivers left
			    	    	  // none.
			    	    	  Bundle results = getResultExtras(false);
			    	    	  Set<String> keys = results.keySet();
			    	    	  for (Iterator<String> ite=keys.iterator(); ite.hasNext();) {
			    	    		  String key = ite.next();
			    	    		  Object obj = results.get(key);
			    	    		  LOGGER.info("obj:"+key+":"+obj.toString());
			    	    	  }
			    	    	  LOGGER.info("package:"+intent.getPackage());
			      	          LOGGER.info("DemoOrderedBroadcast In Result Receiver: Got \'extra str\' = "+
			      	        		  results.getString("SRC_1"));
			    	          long end = System.currentTimeMillis();
			    	          LOGGER.info("time:"+(end - start));
			    	          Toast.makeText(AppCTest.this, "OK", Toast.LENGTH_LONG).show();
			    	      }
			      }, null,
			        Activity.RESULT_OK, "abc", new Bundle()
			      );

			      LOGGER.info("PROCESS A02");
			}
		});
		ll.addView(button_option2);
		ll.addView(button_option);
 }

	class TestSurface extends SurfaceView implements SurfaceHolder.Callback {

	    private ScheduledExecutorService mSchedule;

	    public TestSurface(Context context) {
	      super(context);
	      setFocusable(true);
	      getHolder().addCallback(this);
	    }

	    @Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	    }

	    @Override
		public void surfaceCreated(SurfaceHolder holder) {
	      doDraw(holder);
	      // A new one-thread scheduler is made for each surface lifetime. It draws at once and
	      // then every 50 ms until surfaceDestroyed stops it.
	      mSchedule = Executors.newSingleThreadScheduledExecutor();
	      mSchedule.scheduleAtFixedRate(repeatDraw, 0, 50, TimeUnit.MILLISECONDS);
	    }

	    private Runnable repeatDraw = new Runnable() {
	      @Override
		public void run() {
	        doDraw(getHolder());
	      }
	    };

	    @Override
		public void surfaceDestroyed(SurfaceHolder holder) {
	      // After shutdown, a draw already running may finish, but none start.
	      mSchedule.shutdown();
	      mSchedule = null;
	    }

	    private void doDraw(SurfaceHolder holder) {
	    	Canvas canvas = holder.lockCanvas();
	    	// lockCanvas gives null when the surface is not ready, so that frame is skipped.
	    	if (canvas == null) {
	    		return;
	    	}
	    	onDraw(canvas);
	    	holder.unlockCanvasAndPost(canvas);
	    }

	    @Override
		protected void onDraw(Canvas canvas) {
	      canvas.drawColor(Color.BLACK);
	      Paint paint = new Paint();
	      paint.setColor(Color.GREEN);
	      paint.setTextSize(10);
	      // The text baseline is at y = 30, the strip's full height, so the digits sit on its
	      // bottom edge.
	      canvas.drawText(String.valueOf(System.currentTimeMillis()), 0, 30, paint);
	    }

	  }

}
