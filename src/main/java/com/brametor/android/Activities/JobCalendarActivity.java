/*
 * Shows a month calendar of the user's jobs: on creation and on every month change it computes the
 * first and last day of the shown month, requests that range through GetJobCalendarTask2, and
 * marks every day covered by a job with an EventDecorator. Tapping a day filters the fetched items
 * down to the jobs running on that day and fills the list and a job and pet count summary. Before
 * the first fetch it applies the stored app language, or the system language, through setLocale,
 * which also swaps the month-year title formatter. The shared fields startDate, endDate and
 * arrayCalendarInfo link these steps, so formatDateSend must run before each GetDateJob.
 */
package com.brametor.android.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.listAdapter.JobListAdapter;
import com.brametor.android.model.jobCalendar.Item;
import com.brametor.android.task.GetJobCalendarTask2;
import com.brametor.android.utilities.EventDecorator;
import com.brametor.android.utilities.FontManager;
import com.brametor.android.utilities.LocaleUtility;
import com.brametor.android.utilities.TextDrawable;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.time.DateUtils;

public class JobCalendarActivity extends AppCompatActivity implements ConstantUtil {

    /**
     * Application object, read here for the stored language code.
     */
    MyApplication globV;

    MaterialCalendarView calendarView;
    TextView summaryJob;
    private RecyclerView jobList;
    private JobListAdapter adapter;

    /**
     * Day count of the month last passed to formatDateSend, used to build endDate.
     */
    int size = 0;

    EventDecorator eventDecorator;
    private String startDate, endDate;
    private String month;
    private Date date;
    private int daysInMonth = 0;
    /**
     * Duration of the item last parsed in initMonth, in days; values of 1 or less mark a single
     * day.
     */
    private int duration;

    /**
     * Items returned for the shown month; reset to an empty list on each month change and replaced
     * when a fetch succeeds.
     */
    private ArrayList<Item> arrayCalendarInfo;
    /**
     * Items running on the last tapped day, handed to the JobListAdapter.
     */
    private ArrayList<Item> arrayDisplayInfo;

    /**
     * Parses each item's required time, which must look like 2-digit date and time fields joined
     * by a literal T; a string that fails to parse skips that item.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
    private List<CalendarDay> events;

    private String language;
    private String script;

    private int compareMonth;
    private int sendMonth;
    private int sendYear;

    /**
     * Formats the calendar title as a stand-alone month name and year; setLocale replaces it so
     * the title follows the chosen language.
     */
    SimpleDateFormat simpleDateFormatMonthYear = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());

    int index ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_calendar);

        try {
            // Portrait is locked on every SDK level except 26 itself.
            if (Build.VERSION.SDK_INT < 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (Build.VERSION.SDK_INT > 26) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Window window = getWindow();
            View decor = getWindow().getDecorView();
            // From API 23 the status bar turns white with dark icons; older levels clear all
            // system UI flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                window.setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                decor.setSystemUiVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.job_calendar));
        globV = (MyApplication) getApplicationContext();
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        summaryJob = (TextView) findViewById(R.id.summary_job);

        jobList = (RecyclerView) findViewById(R.id.job_list);
        jobList.setHasFixedSize(true);

        // Starts on the current month, so the first fetch covers it before the user pages
        // anywhere.
        Calendar cal = Calendar.getInstance();
        sendMonth = cal.get(Calendar.MONTH);
        sendYear = cal.get(Calendar.YEAR);
        formatDateSend(sendMonth, sendYear);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jobList.setLayoutManager(mLinearLayoutManager);
        jobList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // apply the saved app language, or fall back to the system language
        try {
            // Each listed code both records the language in MyApplication.checkLanguage and
            // updates the resource locale; "zhTw" records "zh" but loads the Taiwan locale; "ru"
            // changes neither and keeps the current configuration.
            switch (globV.getMyLocale()) {

                case "en":
                    MyApplication.checkLanguage = "en";
                    setLocale("en");
                    break;

                case "de":
                    MyApplication.checkLanguage = "de";
                    setLocale("de");
                    break;

                case "es":
                    MyApplication.checkLanguage = "es";
                    setLocale("es");
                    break;
                case "ja":
                    MyApplication.checkLanguage = "ja";
                    setLocale("ja");
                    break;

                case "sk":
                    MyApplication.checkLanguage = "sk";
                    setLocale("sk");
                    break;

                case "pt":
                    MyApplication.checkLanguage = "pt";
                    setLocale("pt");
                    break;


                case "it":
                    MyApplication.checkLanguage = "it";
                    setLocale("it");
                    break;


                case "cs":
                    MyApplication.checkLanguage = "cs";
                    setLocale("cs");
                    break;

                case "fr":
                    MyApplication.checkLanguage = "fr";
                    setLocale("fr");
                    break;

                case "ru":
                    break;


                case "th":
                    MyApplication.checkLanguage = "th";
                    setLocale("th");
                    break;


                case "zh":
                    MyApplication.checkLanguage = "zh";
                    setLocale("zh");
                    break;


                case "zhTw":
                    MyApplication.checkLanguage = "zh";
                    setLocale("zhTw");
                    break;

                // no option mean system auto
                default:
                    // get system auto language
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24 the first entry of the system locale list is used; its
                        // script (for example Hans) decides between simplified and traditional
                        // Chinese below.
                        MyApplication.checkLanguage = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
                        script = Resources.getSystem().getConfiguration().getLocales().get(0).getScript();
                    } else {
                        MyApplication.checkLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
                        language = Resources.getSystem().getConfiguration().locale.getLanguage();
                        script = LocaleUtility.getScript(Locale.getDefault());
                    }

                    // build for system language
                    if (language.equals("zh")) {
                        if (script.equals("Hans")) {
                            setLocale("zh");
                        } else {
                            setLocale("zhTw");
                        }
                    } else {
                        setLocale(language);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the locale switch so strings and any toast shown for this fetch use the
        // chosen language.
        GetDateJob();

        calendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                // Reads the field each time, so the formatter set by setLocale is the one used.
                return simpleDateFormatMonthYear.format(day.getDate());
            }
        });
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                Date date1 = date.getDate();
                Calendar cal = Calendar.getInstance();
                cal.setTime(date1);

                sendMonth = cal.get(Calendar.MONTH);
                sendYear = cal.get(Calendar.YEAR);

                // Recomputes startDate and endDate for the newly shown month before the fetch
                // reads them.
                formatDateSend(sendMonth,sendYear);

                summaryJob.setText("");

                // Clears the list so rows of the previous month's selected day are not left on
                // screen.
                if (adapter!=null) {
                    jobList.setAdapter(null);
                }

                // Emptied before fetching, so a day tapped before the new response arrives shows
                // the no-job message instead of last month's jobs.
                arrayCalendarInfo =  new ArrayList<>();
                GetDateJob();

            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {


                // With no items for the month, no search is made and the no-job text is shown
                // directly.
                if (arrayCalendarInfo!=null && arrayCalendarInfo.size()!=0) {

                    initDate(date);

                } else {

                    summaryJob.setText(getString(R.string.no_job_month));
                }
            }
        });

    }

    /**
     * Fetches the jobs between startDate and endDate; status 1 stores the items and redraws the
     * markers, status 2 only clears the markers and leaves arrayCalendarInfo as it was, and any
     * other status shows the returned error text as a toast.
     */
    private void GetDateJob() {
        new GetJobCalendarTask2(this, false) {
            @Override

            public void OnApiResult(int request_code, int status, String error) {

                if (status == 1) {

                    arrayCalendarInfo = getInfo().getItems();

                    initMonth();

                } else if (status == 2) {
                    calendarView.removeDecorators();

                } else {

                    Toast.makeText(JobCalendarActivity.this.getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                }
            }

        }.callApi(startDate,endDate);
    }

    /**
     * Collects one CalendarDay per day occupied by each item and installs them in a single blue
     * decorator, after removing the previous month's decorators; with no items the calendar is
     * left without markers.
     */
    private void initMonth() {

        events = new ArrayList<>();
        calendarView.removeDecorators();

        if (arrayCalendarInfo != null && arrayCalendarInfo.size() != 0) {

            for (Item item : arrayCalendarInfo) {
                try {
                    // An item whose required time cannot be parsed is skipped, so it gets no
                    // marker.
                    date = simpleDateFormat.parse(item.getRequestInfo().getRequiredTime());
                    duration = item.getRequestInfo().getDuration();
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }
                if (duration <= 1) {
                    CalendarDay day = CalendarDay.from(date);
                    events.add(day);

                } else {

                    // Adds one day per offset from the start; Calendar.add rolls into the next
                    // month, so a 3-day job starting on the 30th of a 31-day month marks the 30th,
                    // the 31st and the 1st.
                    for (int i = 0; i < item.getRequestInfo().getDuration(); i++) {

                        Calendar c = Calendar.getInstance();
                        c.setTime(date);
                        c.add(Calendar.DATE, i);

                        compareMonth = c.get(Calendar.MONTH);

                        CalendarDay day = CalendarDay.from(c.getTime());

                        events.add(day);

                    }
                }

            }
            eventDecorator = new EventDecorator(Color.BLUE, events);
            calendarView.addDecorator(eventDecorator);
        }
    }

    @Override
    public void onBackPressed() {
        //refresh background running job
        MyApplication.onBackgroundRefreshInJobs = true;
        super.onBackPressed();
    }

    /**
     * Builds day-month-year strings for the fetch; month is zero-based as in Calendar, so month 1
     * in a leap year gives daysInMonth 29, startDate "01-2-<year>" and endDate "29-2-<year>", with
     * the month not zero-padded.
     */
    private void formatDateSend(int month, int year) {

        GregorianCalendar c = new GregorianCalendar(year, month, 1);
        daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        startDate = String.format("01-" + (month+1) + "-" + year);
        endDate = String.format(daysInMonth + "-" + (month+1) + "-" + year);
    }

    /**
     * Selects each item whose span covers the tapped day and adds up their pet counts, then shows
     * the summary and a fresh adapter for that day.
     */
    private void initDate(CalendarDay date) {
        int i = 0;
        Date inputDate = date.getDate();
        Date dateDuration = null;

        arrayDisplayInfo = new ArrayList<>();

        int totalPet = 0;

        for (Item item : arrayCalendarInfo) {
            try {
                dateDuration = simpleDateFormat.parse(item.getRequestInfo().getRequiredTime());
            } catch (ParseException e) {
                e.printStackTrace();
                continue;
            }

            // days compare
            if (DateUtils.isSameDay(dateDuration, inputDate)) {

                arrayDisplayInfo.add(item);
                totalPet = totalPet + item.getRequestInfo().getPetCount();

            } else {

                // Checks each day of the span; because each offset is a different day, an item is
                // added at most once, for example a start on the 5th with duration 3 matches a tap
                // on the 7th at offset 2.
                for (i=0; i< item.getRequestInfo().getDuration(); i++) {

                    Calendar c = Calendar.getInstance();
                    c.setTime(dateDuration);
                    c.add(Calendar.DATE, i);

                    if (DateUtils.isSameDay(inputDate, c.getTime())) {

                        arrayDisplayInfo.add(item);
                        totalPet = totalPet + item.getRequestInfo().getPetCount();
                    }
                }
            }
        }

        String petsCalendar;
        String jobsCalendar;

        int jobCount = arrayDisplayInfo.size();
        int petCount = totalPet;


        // Counts of 0 or 1 both take the singular wording.
        if (petCount <= 1) {
            petsCalendar = getString(R.string.petCalendar);

        } else {
            petsCalendar = getString(R.string.petsCalendar);
        }
        if (jobCount <= 1) {

            jobsCalendar = getString(R.string.jobCalendar);
        } else {

            jobsCalendar = getString(R.string.jobsCalendar);
        }


        // Both counts are zero only when no item matched, since a matched item adds one to
        // jobCount; an empty adapter is still set so the old rows disappear.
        if(jobCount == 0 && petCount ==0)
        {
            summaryJob.setText(getString(R.string.no_job_month));
            adapter = new JobListAdapter(arrayDisplayInfo, this);
        }
        else
            {
                // The format string takes the job count, job word, pet count and pet word in that
                // order.
                summaryJob.setText(String.format(getString(R.string.selected_date_summary),jobCount, jobsCalendar, petCount, petsCalendar));
                adapter = new JobListAdapter(arrayDisplayInfo, this);
            }
        jobList.setAdapter(adapter);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_job_calender, menu);

        MenuItem setting = menu.findItem(R.id.setting_job_calender);

        // Draws the settings icon as a text glyph in the bundled icon font, sized 20 in unit 1 and
        // tinted with the accent color.
        TextDrawable drawable = new TextDrawable(this);
        drawable.setTextSize(1, 20);
        drawable.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        drawable.setTypeface(FontManager.getTypeface(this, "fonts/fontawesome-webfont.ttf"));
        drawable.setText(getResources().getText(R.string.setting_job_calender));
        drawable.setTextColor(getResources().getColor(R.color.brametor_accent_color));
        setting.setIcon(drawable);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.setting_job_calender:

                startActivity(new Intent(this, MyListingActivity.class));
                overridePendingTransition(R.anim.anim_in, R.anim.anim_out);

                break;

            // Every other item, including the Up arrow, behaves like the back key.
            default:
                onBackPressed();
                break;
        }
        return true;
    }


    // apply the app locale and a matching month-year title format
    public void setLocale(String lang) {
        try {
            Locale locale;
            // Both Chinese variants carry a region and a variant; any other code becomes a
            // language-only locale.
            if (lang.equals("zh")) {
                locale = new Locale("zh", "CN", "CN");
                simpleDateFormatMonthYear = new SimpleDateFormat("LLLL yyyy", new Locale("zh", "CN", "CN"));

            } else if (lang.equals("zhTw")) {
                locale = new Locale("zh", "TW", "TW");
                simpleDateFormatMonthYear = new SimpleDateFormat("LLLL yyyy", new Locale("zh", "TW", "TW"));

            } else {
                locale = new Locale(lang);
                simpleDateFormatMonthYear = new SimpleDateFormat("LLLL yyyy", new Locale(lang));
            }

            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            // Updates the shared resource configuration in place, so getString calls made after
            // this return text in the new language.
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
