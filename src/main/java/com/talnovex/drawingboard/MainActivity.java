/*
 * Target that SplashActivity opens once its video ends; onCreate only runs the base setup and sets
 * no layout.
 */
package com.talnovex.drawingboard;

import android.app.Activity;
import android.os.Bundle;

/******************************
 * MainActivity
 ******************************/
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
	}

}
