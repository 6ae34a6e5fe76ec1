/*
 * Types ArrayWheelAdapter to District items, passing the item list and length straight to its
 * constructor.
 */
package com.valvira.m.matchu.adapter;

import com.valvira.m.matchu.bean.District;
import com.norsanor.component.thirdplat.pickerview.lib.ArrayWheelAdapter;

import java.util.ArrayList;

public class DistrictWheelAdapter extends ArrayWheelAdapter<District> {
    public DistrictWheelAdapter(ArrayList<District> items, int length) {
		super(items, length);
	}
}
