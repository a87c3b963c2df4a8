package com.galmetra.customdialogs;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/**
 * Listener per un bottone dentro l'InfoWindow di un marker: la mappa disegna la finestra come
 * immagine, quindi i tocchi arrivano qui tramite MapWrapperLayout. Una pressione completata sul
 * bottone chiama onClickConfirmed con il marker della finestra aperta.
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {

	private Marker marker;
	private boolean pressed = false;

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean inside = 0 <= event.getX() && event.getX() <= v.getWidth()
				&& 0 <= event.getY() && event.getY() <= v.getHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressed = inside;
			break;
		case MotionEvent.ACTION_UP:
			if (pressed && inside)
				onClickConfirmed(v, marker);
			pressed = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		}
		v.setPressed(pressed);
		return true;
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}
