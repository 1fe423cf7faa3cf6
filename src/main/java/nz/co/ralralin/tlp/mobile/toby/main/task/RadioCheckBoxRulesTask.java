package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import nz.co.ralralin.tlp.mobile.toby.main.entity.RadioCheckBoxRules;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;

public class RadioCheckBoxRulesTask extends AsyncTask<Object, Void, Void>
{
	private TLPDatabase tlpDatabase;
	private String userName;
	private MutableLiveData<Map<String,Map<String,Boolean>>> radioCheckBoxRulesLiveData;
	private Gson gson = new Gson();

	public RadioCheckBoxRulesTask(TLPDatabase tlpDatabase, String userName, MutableLiveData<Map<String,Map<String,Boolean>>> radioCheckBoxRulesLiveData)
	{
		this.tlpDatabase = tlpDatabase;
		this.userName = userName;
		this.radioCheckBoxRulesLiveData = radioCheckBoxRulesLiveData;
	}

	@Override
	protected Void doInBackground(Object... objectResponse)
	{
		Map<String,Map<String,Boolean>> radioCheckBoxRulesLiveMap = new HashMap<>();
		// The argument count alone chooses between saving and loading.
		if(objectResponse.length > 0 )
		{
			radioCheckBoxRulesLiveMap = (Map<String, Map<String, Boolean>>) objectResponse[0];
			// The old rules are cleared first, so the insert replaces them instead of adding a
			// second copy alongside.
			tlpDatabase.radioCheckBoxRulesDao().deleteAll();

			RadioCheckBoxRules radioCheckBoxRules = new RadioCheckBoxRules();
			radioCheckBoxRules.setRadioCheckBoxRulesData(gson.toJson(radioCheckBoxRulesLiveMap));
			tlpDatabase.radioCheckBoxRulesDao().insert(radioCheckBoxRules);
		}
		else
		{
			RadioCheckBoxRules radioCheckBoxRules = tlpDatabase.radioCheckBoxRulesDao().getRadioCheckBoxRules();

			// With nothing stored, "{}" parses to an empty map, so observers get an empty map
			// rather than null.
			String data = radioCheckBoxRules != null ? radioCheckBoxRules.getRadioCheckBoxRulesData() : "{}";

			ObjectMapper mapper = new ObjectMapper();
			JavaType stringType = mapper.getTypeFactory().constructType(String.class);
			JavaType booleanType = mapper.getTypeFactory().constructType(Boolean.class);
			JavaType mapType = mapper.getTypeFactory().constructMapType(Map.class, stringType, booleanType);
			// This is the shape of the stored JSON; for example, {"a":{"b":true}} maps key a to a
			// map in which b is true.
			JavaType mapMapType = mapper.getTypeFactory().constructMapType(Map.class, stringType, mapType);

			try
			{
				// On a parse error, the empty HashMap created at the start is posted instead.
				radioCheckBoxRulesLiveMap = mapper.readValue(data, mapMapType);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		radioCheckBoxRulesLiveData.postValue(radioCheckBoxRulesLiveMap);

		return null;
	}
}
