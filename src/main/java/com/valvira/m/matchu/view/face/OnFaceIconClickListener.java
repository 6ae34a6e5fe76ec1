/*
 * Callback for a tapped face icon; it receives the face string, or null for a non-icon cell.
 */
package com.valvira.m.matchu.view.face;

public interface OnFaceIconClickListener {

	void onFaceIconClick(String faceIcon);
	
}
