/*
 * Integer preference edited with a SeekBar whose progress counts steps: value = progress × step +
 * min, and progress = (value − min) / step with integer division. For example, min 10, max 50 and
 * step 5 give a bar maximum of 8, and progress 3 means 25. updateValue clamps the value to [min,
 * max] and persists it. While the user drags, only the label changes; when the touch ends, the new
 * value goes through the change listener.
 */
package de.robv.android.xposed.library.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ads.SavedState;

import ma.wanam.easycallrecorder.R;

public class ValueSeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
	
	private int min;
	private int max = 100;
	private int step = 1;
	private String displayFormat = "%d";
	
	private TextView valueView;
	
	private int value;
	
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; while it is set, user progress
	 * changes are not committed.
	 */
	private boolean tracking;
	
	public ValueSeekBarPreference(Context context) {
		this(context, null);
	}
	
	public ValueSeekBarPreference(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.preferenceStyle);
	}
	
	public ValueSeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (attrs != null) {
			// Attributes are read with a null namespace, so they are the unprefixed step, min, max
			// and displayFormat; each setter calls notifyChanged only when its value actually
			// changes.
			setStep(attrs.getAttributeIntValue(null, "step", 1));
			setMin(attrs.getAttributeIntValue(null, "min", 0));
			setMax(attrs.getAttributeIntValue(null, "max", 100));
			displayFormat = attrs.getAttributeValue(null, "displayFormat");
			if (displayFormat == null)
				displayFormat = "%d";
		}
	}
	
	private void updateValue(int i, boolean updateSeekBar) {
		if (i > max)
			i = max;
		if (i < min)
			i = min;
		// Returns before persisting when the clamped value equals the current one; for example,
		// setValue(60) with max 50 and value already 50 writes nothing.
		if (i == value)
			return;
		
		value = i;
		persistInt(i);
		// The SeekBar path passes false because the bar already shows the new position; setValue
		// passes true so the view is rebound through notifyChanged.
		if (updateSeekBar)
			notifyChanged();
	}
	
	public void setStep(int step) {
		if (step != this.step) {
			this.step = step;
			notifyChanged();
		}
	}
	
	void syncFromSeekBar(SeekBar seekbar) {
		int newValue = seekbar.getProgress() * step + min;
		if (newValue != value) {
			if (callChangeListener(newValue)) {
				updateValue(newValue, false);
			} else {
				// When the change listener rejects the new value, the bar snaps back to the
				// current value's position.
				seekbar.setProgress((value - min) / step);
			}
		}
	}
	
	public void setMin(int min) {
		if (min != this.min) {
			this.min = min;
			notifyChanged();
		}
	}
	
	public void setMax(int max) {
		if (max != this.max) {
			this.max = max;
			notifyChanged();
		}
	}
	
	public void setValue(int value) {
		updateValue(value, true);
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		SeekBar seekbar = view.findViewById(R.id.valueseekbar_preference_seekbar);
		seekbar.setOnSeekBarChangeListener(this);
		seekbar.setMax((max - min) / step);
		seekbar.setProgress((value - min) / step);
		
		// valueView is assigned in onCreateView, which the framework calls before binding.
		valueView.setText(String.format(displayFormat, value));
		
		seekbar.setEnabled(isEnabled());
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected View onCreateView(ViewGroup parent) {
		ViewGroup superView = (ViewGroup) super.onCreateView(parent);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.preference_valueseekbar_extension, null);
		layout.addView(superView, 0);
		valueView = layout.findViewById(R.id.valueseekbar_preference_value);
		
		return layout;
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		// Programmatic changes and changes during a drag only refresh the label; commits happen on
		// a user change outside a drag or in onStopTrackingTouch.
		if (fromUser && !tracking)
			syncFromSeekBar(seekbar);
		valueView.setText(String.format(displayFormat, progress * step + min));
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// This is an exact class match, not instanceof, so only a SavedState made by
		// onSaveInstanceState below is unpacked.
		if (!state.getClass().equals(SavedState.class)) {
			// Didn't save state for us in onSaveInstanceState
			super.onRestoreInstanceState(state);
			return;
		}
		
		SavedState myState = (SavedState) state;
		super.onRestoreInstanceState(myState.getSuperState());
		value = myState.value;
		step = myState.step;
		min = myState.min;
		max = myState.max;
		notifyChanged();
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		final Parcelable superState = super.onSaveInstanceState();
		// A persistent preference keeps its value in SharedPreferences, so only the superclass
		// state is saved.
		if (isPersistent()) {
			// No need to save instance state since it's persistent
			return superState;
		}
		
		final SavedState myState = new SavedState(superState);
		myState.value = value;
		myState.step = step;
		myState.min = min;
		myState.max = max;
		return myState;
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// With restoreValue the persisted int is read, falling back to the current value;
		// otherwise the XML default from onGetDefaultValue is used. Both go through the clamping
		// in updateValue.
		setValue(restoreValue ? getPersistedInt(value) : (Integer) defaultValue);
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekbar) {
		tracking = true;
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekbar) {
		tracking = false;
		if (seekbar.getProgress() * step + min != value)
			syncFromSeekBar(seekbar);
	}
	
}
