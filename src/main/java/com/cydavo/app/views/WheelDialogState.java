/*
 * Province and city picker dialog built on the shared two-wheel address layout. The constructor
 * loads the asset city.json into a province array and a map from province name to an array of city
 * names, binds the province wheel, and attaches one WheelScrollListener to both wheels. That
 * listener and the WheelUpdateHandler are both constructed with this dialog, whose wheels, arrays,
 * adapters and indexes are package-private. Confirm joins the selected province and city with a
 * space, passes the result to the LocationSelectListener, and then dismisses.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.android.wheel.TosAdapterView;
import com.cydavo.android.wheel.WheelView;
import com.cydavo.app.user.WheelTextAdapter;
import com.cydavo.common.dialog.BaseDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class WheelDialogState extends BaseDialog implements View.OnClickListener {

	Context context;
	
	/** 确认按钮 */
	private View confirmButton;
	private View cancelButton;

	/** 省选择的轮 */
	WheelView provinceWheel;
	/** 市选择的轮 */
	WheelView cityWheel;

	String[] provinces;
	String[] cities;
	
	private WheelTextAdapter provinceAdapter;
	WheelTextAdapter cityAdapter;
	
	/** 保存省以及对应市的名称 */
	Map cityMap = new HashMap();
	
	/**
	 * Indexes of the current province and city; both start at 0.
	 */
	int provinceIndex = 0;
	int cityIndex = 0;
	
	
    /**
     * Field initializers run after the BaseDialog constructor and before the constructor body, so
     * both helpers exist before the wheels are wired.
     */
    Handler handler = new WheelUpdateHandler(this);
    private LocationSelectListener listener;
	
	private TosAdapterView.OnItemSelectedListener wheelListener = new WheelScrollListener(this);
	
	public WheelDialogState(Context context) {
		super(context,R.style.AddressPopStyle);
		this.context = context;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = 0.3f;
		getWindow().setAttributes(params);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setWindowAnimations(R.style.AddressAnimStyle);
		View contentview = LayoutInflater.from(context).inflate(R.layout.dialog_address, null);
		setContentView(contentview);
		setCanceledOnTouchOutside(true);
		cancelButton = (TextView)contentview.findViewById(R.id.fragment_address_cancel);
		confirmButton = (TextView)contentview.findViewById(R.id.fragment_address_confirm);
		provinceWheel = (WheelView)contentview.findViewById(R.id.address_wheel_1);
		cityWheel = (WheelView) contentview.findViewById(R.id.address_wheel_2);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// Must run before the null check below, because it fills provinces; if opening the asset
		// or parsing its top level fails, provinces stays null and no adapter or listener is set.
		loadCityData();
		provinceWheel.setScrollCycle(false);
		cityWheel.setScrollCycle(false);
		if(provinces!=null){

			provinceAdapter = new WheelTextAdapter(context, provinces);
			provinceAdapter.setPaddingSide(1);
	        provinceWheel.setAdapter(provinceAdapter);
	        
	        cityWheel.setAdapter(cityAdapter);

			//设置listener
			provinceWheel.setOnItemSelectedListener(wheelListener);
			cityWheel.setOnItemSelectedListener(wheelListener);
			
			// Starting the province wheel at 0 matches the initial provinceIndex.
			provinceWheel.setSelection(0, true);
		}
	}
	
	/**加载城市数据*/
	private void loadCityData() {
		String JsonStr = "city.json";
		try {
			InputStream inputstream;
			inputstream = context.getAssets().open(JsonStr);
			byte iostr[];
			// The asset is read in 1024-byte chunks until read returns -1 and is then decoded with
			// the platform default charset.
			iostr = new byte[1024];
			ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
			int len;
			while ((len = inputstream.read(iostr)) != -1) {
				outputstream.write(iostr, 0, len);
			}
			String result = new String(outputstream.toByteArray());
			JSONObject jsonobj = new JSONObject(result);
			JSONArray jsonl = jsonobj.getJSONArray("citylist");
			this.provinces = new String[jsonl.length()];
			for (int i = 0; i < jsonl.length(); i++) {
				JSONObject pOBJ = jsonl.getJSONObject(i);
				String cityname = pOBJ.getString("p");
				provinces[i] = cityname;
				JSONArray cityarray =null;
				try {
					// A province without a "c" array throws here; the continue keeps its name in
					// provinces but adds no map entry for it.
					cityarray = pOBJ.getJSONArray("c");
				} catch (Exception e) {
					continue;
				}
				String[] cityChild = new String[cityarray.length()];
				for (int j = 0; j < cityarray.length(); j++) {
					JSONObject cOBJ = cityarray.getJSONObject(j);
					cityChild[j] = cOBJ.getString("n");
				}
				// Keys are the province names from "p", and values are the arrays of city names
				// from each "n".
				cityMap.put(cityname, cityChild);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setOnAddressSelectedListener(LocationSelectListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.cydavo.R.id.fragment_address_cancel:
			dismiss();
			break;
		case com.cydavo.R.id.fragment_address_confirm:
			// With no listener set, confirm only dismisses and does not read the indexes.
			if(null!=listener){
				if (cities == null) {
					// When cities has not been set yet, it is taken from the map entry for the
					// currently selected province.
					cities = (String[]) cityMap.get(provinces[provinceIndex]);
				}
				// Joined with one space; for example, province "A" and city "B" give "A B".
				String address = provinces[provinceIndex]+" "+cities[cityIndex];
				listener.onAddressSelected(address);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Receives the province-and-city string built on confirm.
	 */
	public static interface LocationSelectListener {
		void onAddressSelected(String location);
	}
}
