package fred.transport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;


public class TransportActivity extends Activity implements SensorEventListener {
	
	Dessin dessin;
	
	private SensorManager mSensorManager;
	private Sensor mSensor;
	
	// constantes pour afficher le vecteur
	long t;
	float VX = 0, VY = 1;
	float x0 = 250, y0 = 350, L = 200;
	static final float NS2S = 1e-09F;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dessin=new Dessin(this); 
		dessin.setBackgroundColor(Color.WHITE);
		
		setContentView(dessin);
		
		/**
	     * Initialisation du gyroscope
	     */
	    mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE ), SensorManager.SENSOR_DELAY_NORMAL);
	    mSensor =  mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
	    
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	

	///////////////////
	// Initialisation de la classe
	
	class Dessin  extends View
	{
		Paint paint=new Paint();
		Paint paint_blue=new Paint();
		public  Dessin (Context context) 
		{ 
			super(context);
			paint.setColor(Color.RED);
			paint.setStrokeWidth(5);
			
			paint_blue.setColor(Color.BLUE);
		}

	   @Override
	   public void onDraw(Canvas canvas) {
		   super.onDraw(canvas);
		// Screen y points down, so the start vector (0, 1) is drawn from (250, 350) down to (250,
		// 550).
		canvas.drawLine(x0, y0, x0+VX*L, y0+VY*L, paint);
		canvas.drawCircle(x0+VX*L, y0+VY*L, 10, paint);
		 // cadran de 60 points, un sur cinq en bleu
		 float N=60;
		 for (float i=1;i<=N;i++){
			 // The ring radius is 1.2*L = 240 px, and 12 of the 60 points are blue.
			 if (i%5==0) canvas.drawCircle((float) (x0+1.2*L*Math.cos(2*Math.PI*i/N)), (float) (y0+1.2*L*Math.sin(2*Math.PI*i/N)), 10, paint_blue);
			 else canvas.drawCircle((float) (x0+1.2*L*Math.cos(2*Math.PI*i/N)), (float) (y0+1.2*L*Math.sin(2*Math.PI*i/N)), 10, paint);
		   }
	   }
	 ///////////
	 // Fait tourner le vecteur en integrant la vitesse angulaire autour de z
	 ////////////
	 private void Calcul_du_transport_parall(SensorEvent event)
	 {
		 
		 // The first event (after a start or a resume) only records its timestamp, since there is
		 // no earlier time to take a step from.
		 if (t != 0)
	        {
	           // Timestamps are in nanoseconds, e.g. 20 000 000 ns gives 0.02 s.
	           float seconds = (event.timestamp - t) * NS2S;
	            float Alpha = event.values[2];
	            // vitesse angulaire en rad/s

	    
	            VX -=  seconds*Alpha*VY;
	            // Uses the VX just updated, so the step is semi-implicit: its matrix has
	            // determinant 1 and the vector length stays bounded. Swapping these two lines
	            // makes it grow every event.
	            VY += seconds *Alpha*VX;
	   
	        }
	        t = event.timestamp;
	        paint.setColor(Color.RED);
	        

    invalidate();
			
	 }

   } 
   
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if( event.sensor.getType() == Sensor.TYPE_GYROSCOPE )
		{
			dessin. Calcul_du_transport_parall(event);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE),  SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	@Override
	protected void onPause() {                                               
	    super.onPause();
	    // No events arrive while the activity is paused; the first one after resuming only
	    // records its timestamp, so the paused time is not taken as one step.
	    mSensorManager.unregisterListener(this);
	    t = 0;
	}

}
