package nz.co.ralralin.tlp.mobile.toby.main.task;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import nz.co.ralralin.tlp.mobile.toby.core.util.SSLUtil;
import nz.co.ralralin.tlp.mobile.toby.main.entity.PendingData;
import nz.co.ralralin.tlp.mobile.toby.main.room.TLPDatabase;
import nz.co.ralralin.tlp.mobile.toby.main.ui.activity.MainDashboardActivity;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

public class PendingDataSenderTask extends AsyncTask<Void, Void, List<PendingData>>
{
	private TLPDatabase tlpDatabase;
	private MainDashboardActivity mainDashboardActivity;

	public PendingDataSenderTask(TLPDatabase tlpDatabase, Context context)
	{
		this.tlpDatabase = tlpDatabase;
		// The context must be a MainDashboardActivity, otherwise this cast throws when the task is
		// built.
		this.mainDashboardActivity = (MainDashboardActivity) context;
	}

	@Override
	protected List<PendingData> doInBackground(Void... voids)
	{
		List<PendingData> pendingDataList = tlpDatabase.pendingDataDao().getPendingData();

		RestTemplate restTemplate = new RestTemplate(true);
		List<PendingData> sentDataList = new ArrayList<>();

		for(PendingData pendingData : pendingDataList)
		{
			String api = pendingData.getApiAddress();
			// The placeholders are filled, in order, by the two extra arguments given to
			// postForObject below.
			api += "?username={username}&password={password}";
			String data = pendingData.getData();

			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);

			HttpEntity<String> entity = new HttpEntity<>(data, headers);

			try {
				restTemplate.postForObject(api, entity, String.class, mainDashboardActivity.getUsername(), mainDashboardActivity.getPassword());
			} catch (Exception e) {
				e.printStackTrace();
				// For example, with five rows and the third one failing, rows one and two are
				// deleted and rows three to five remain for the next run.
				break;
			}
			sentDataList.add(pendingData);
		}

		// Deletion happens only after the loop, and only for rows whose POST returned without an
		// exception.
		for(PendingData pendingData : sentDataList)
			tlpDatabase.pendingDataDao().delete(pendingData);

		// The full list read at the start is returned, not just the sent rows, and onPostExecute
		// does not use it.
		return pendingDataList;
	}

	@Override
	protected void onPostExecute(List<PendingData> pendingDataList)
	{
		try {
			SSLUtil.turnOnSSLChecking();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
