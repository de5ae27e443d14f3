/*
 * Inflates a layout holding an image and spins that image without end, with a turn period taken
 * from a caller's value. Each StartPandaAnimation call starts a short thread that posts a 100 ms
 * delayed task to mhCircle. The first task builds the rotation in the shared rotate field; later
 * tasks only change its duration.
 */
package com.minovel.batterysaver2.view;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.minovel.batterysaver2.R;

public class CirclePanda implements Animation.AnimationListener{

	public View mvView = null;
	/**
	 * With no looper given, this posts to the looper of the thread that builds this object, so the
	 * image is touched on that thread.
	 */
	public Handler mhCircle = new Handler();
	public LinearLayout mllLayout = null;
	public ImageView mivPanda = null;
	public int mnValue = 0;
	private RotateAnimation rotate = null;

	public CirclePanda(Context context){

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mvView = inflater.inflate(R.layout.view_circle_panda, null);
        mllLayout = (LinearLayout)mvView.findViewById(R.id.llCirclPanda);
        mivPanda = (ImageView) mvView.findViewById(R.id.ivPanda);
	}

	public View getPandaView(){
		return mvView;
	}


	public void StartPandaAnimation(int value){
		PandaCircling(value);
	}

	private void PandaCircling(int value){
		mnValue = (value + 1);
		new Thread(new Runnable(){
			public void run() {
				mhCircle.postDelayed(new Runnable(){
					public void run() {
							if (rotate == null) {
								/* アニメーションのタイプを決め、アニメーションを始める */
								rotate = new RotateAnimation( 0, 360, mivPanda.getWidth()/2, mivPanda.getHeight()/2);
								rotate.setInterpolator( new LinearInterpolator() );
								rotate.setDuration(getDuration(mnValue));
								// The rotation never ends on its own.
								rotate.setRepeatCount(Animation.INFINITE);
								mivPanda.startAnimation( rotate );
							}else{
								rotate.setDuration(getDuration(mnValue));
							}
					}

				}, 100);

			}
		}).start();
	}

	private int getDuration(int value){
		// Reads mnValue, not the parameter: value 1 gives 8000 ms per turn, and value 3 gives 4000
		// ms.
		return (int)(8000.0 / (mnValue / 2.0));
	}

	public void onAnimationEnd( Animation a ) {
	}

	public void onAnimationRepeat( Animation a ) {
		/* したくないのでなにもかかない */
	}

	public void onAnimationStart( Animation a ) {
	}
}
