/*
 * Loads the list of service categories from a remote API, sending the current latitude and
 * longitude held in LocationService and the app's locale. On success it fills the list from
 * parallel static arrays in MyApplication. Tapping a row stores the matching id in
 * MyApplication.selectedCategoryId and opens CategorySubSelectionActivity. init reads those
 * arrays, so it runs only from the API's success callback; a failure shows an alert dialog and
 * leaves the list empty.
 */
package com.brametor.android.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.listAdapter.CustomListAdapter;
import com.brametor.android.service.LocationService;
import com.brametor.android.task.GetServicesTask2;
import com.brametor.android.utilities.PopUpMsg;
import com.brametor.android.utilities.ThemeHelper;

public class ServiceListActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and used as the context for the selection toast.
     */
    Context ctx = null;
    MyApplication globV;
    private ListView listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper themeHelper = new ThemeHelper(getApplicationContext(), this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);
        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ctx = this;
        // Casting the application context assumes the app's Application class is MyApplication;
        // otherwise this throws a ClassCastException.
        globV = ((MyApplication) this.getApplicationContext());

        listview = (ListView)findViewById(R.id.service_list);


        load();
    }


    private void load() {

        // The anonymous subclass handles the API result. Status 1 fills the list and status 2
        // shows the network-problem alert. Any other status shows the server message, falling back
        // to the network-problem text when the message is null or empty.
        new GetServicesTask2(this, true) {

            @Override
            public void OnApiResult(int what, int status, String message) {

                if (status == 1) {

                    init();
                } else if(status == 2){
                    PopUpMsg.DialogServerMsg(ServiceListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                } else {

                    if (message != null) {
                        if (message.equals("")) {
                            PopUpMsg.DialogServerMsg(ServiceListActivity.this, getString(R.string.alert), getString(R.string.network_problem));

                        } else {
                            PopUpMsg.DialogServerMsg(ServiceListActivity.this, getString(R.string.alert), message);
                        }
                    } else {
                        PopUpMsg.DialogServerMsg(ServiceListActivity.this, getString(R.string.alert), getString(R.string.network_problem));
                    }
                }

            }
        }.callApi(String.valueOf(LocationService.latitude), String.valueOf(LocationService.longitude), globV.getMyLocale());
    }



    private void init() {



        // The name, description, icon and id arrays must be parallel, because a row's position
        // indexes all of them.
        CustomListAdapter adapter = new CustomListAdapter(this, MyApplication.serviceName, MyApplication.serviceDesc, MyApplication.serviceIcon);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the id array directly; for example, the third row
                // stores serviceId[2], which is then read from the shared static field.
                MyApplication.selectedCategoryId = MyApplication.serviceId[position];
                Toast.makeText(ServiceListActivity.this.ctx, "Selected ID " + MyApplication.selectedCategoryId, Toast.LENGTH_SHORT).show();

                Intent checkDashboard = new Intent(ServiceListActivity.this, CategorySubSelectionActivity.class);
                startActivity(checkDashboard);


            }
        });


    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Every menu item, including the Up button, takes the back path.
            default:
                // Respond to the action bar's Up/Home button
                super.onBackPressed();
                return true;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Only a hint to the garbage collector, as in onDestroy.
        System.gc();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();


    }





}
