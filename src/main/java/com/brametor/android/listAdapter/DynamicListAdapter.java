/*
 * Renders a form of questions as list rows and collects the answers. One row exists per Question,
 * and the question's type string picks which widget the row shows. getView reuses or inflates a
 * row, shows that widget, restores any earlier answer, and wires a click that opens a dialog. The
 * dialog writes the answer into the static MyApplication.stringsStory map (keyed by row position),
 * into MyApplication.isAnswer and into the Question's reply, then calls notifyDataSetChanged so
 * rows redraw. Each getView pass also rebuilds MyApplication.storyDesc from every stored answer.
 * Subclasses supply pickImages, and getTimeRequired exposes a formatted date chosen through the
 * quick-time dialog.
 */
package com.brametor.android.listAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.Activities.RequestLocationSearchActivity4;
import com.brametor.android.MyApplication;
import com.brametor.android.R;
import com.brametor.android.interfaces.ConstantUtil;
import com.brametor.android.model.retrieveDealDetail.Question;
import com.brametor.android.model.retrieveDealDetail.RadioButtonModel;
import com.brametor.android.model.retrieveDealDetail.TempQuestion;
import com.brametor.android.utilities.MapUtils;
import com.brametor.android.utilities.RapidImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Abstract so that a subclass supplies the image-picking step. It also implements ConstantUtil,
 * whose members are inherited rather than qualified.
 */
public abstract class DynamicListAdapter extends ArrayAdapter<Question> implements ConstantUtil {

    // ini variable
    private Context context;
    /**
     * Option index preselected in the quick-time dialog and used as its default answer. It is one
     * field for the whole adapter, so a choice made in one quickTimeSelector row becomes the
     * default for every other such row.
     */
    private int defaultTimeIndex = 0;
    /**
     * Reassigned on every datePick call; it holds only the most recently computed date.
     */
    private Calendar calendar;

    /**
     * getStory returns this value; the shown code never assigns it after this initializer.
     */
    String myStory = "";
    /**
     * timeRequired starts as the current moment (set in the constructor) and changes through
     * setTimeRequired. requiredLocation is written by the background geocode task in setAddrText.
     */
    String timeRequired = null, requiredLocation = "";
    /**
     * Application object, used for the remembered previous location and passed to the geocoding
     * helpers.
     */
    MyApplication globV;
    /**
     * The adapter's own copy of the questions. getView, the dialogs and editTextPrompt all index
     * this list by row position.
     */
    private ArrayList<Question> categoryList = new ArrayList<>();

    /**
     * Geocode result written on the AsyncTask's background thread and then read by keys such as
     * "country", "city", "street1" and "street2".
     */
    HashMap<String, String> addr;

    /**
     * Selected option index for each single-choice row, keyed by position, so reopening the dialog
     * preselects the last choice.
     */
    HashMap<Integer, RadioButtonModel> radioBtnPos;
    /**
     * Checked option indices for each multi-choice row, keyed by position. The lists are mutated
     * in place by the dialog listeners.
     */
    HashMap<Integer, ArrayList<Integer>> checkBoxPos = new HashMap<>();

    /**
     * Builds the adapter over a copy of objects and resets the shared answer maps, so answers
     * stored by any earlier adapter are discarded. For that reason the adapter must be created
     * before any row reads or writes those maps.
     */
    public DynamicListAdapter(Context context, int resource, ArrayList<Question> objects) {
        super(context, resource, objects);

        // These maps are static, so replacing them here affects every other reader of
        // MyApplication.stringsStory and MyApplication.isAnswer.
        MyApplication.stringsStory = new HashMap<>();
        MyApplication.isAnswer = new HashMap<>();
        radioBtnPos = new HashMap<Integer, RadioButtonModel>();

        categoryList.addAll(objects);

        this.context = context;
        // datePick(0) formats the current time, which is the value getTimeRequired returns until a
        // quick-time option is chosen.
        timeRequired = datePick(0);
        // The application context must be a MyApplication, or this cast throws ClassCastException.
        globV = (MyApplication) context.getApplicationContext();
    }

    /**
     * Binds one row. It inflates or reuses the view, switches on the question type to show one
     * widget, restores a stored answer and attaches a dialog-opening click. It then rebuilds the
     * story text from all stored answers, which makes rendering a row a step that updates global
     * answer state.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        Log.v("ConvertView", String.valueOf(position));

        ViewHolder holder;

        // Rows are recycled. A new view gets its widgets looked up once and kept in a ViewHolder
        // tag, and a reused view takes them from the tag.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout parameters from the row's root element are
            // not applied against the list.
            convertView = vi.inflate(R.layout.dynamic_list_row, null);

            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.label);
            holder.checkBoxSelector = convertView.findViewById(R.id.checkBoxSelector);
            holder.radioButtonSelector = convertView.findViewById(R.id.radioButtonSelector);
            holder.quickTimeSelector = convertView.findViewById(R.id.quickTimeSelector);//datetime picker
            holder.location = convertView.findViewById(R.id.location);
            holder.imageUpload = convertView.findViewById(R.id.imageUpload);
            holder.image = convertView.findViewById(R.id.myReqImage);
            holder.locationIcon = convertView.findViewById(R.id.locationIcon);
            holder.inputBox = convertView.findViewById(R.id.inputBox);
            holder.inputBoxOthers = convertView.findViewById(R.id.inputBoxOthers);
            holder.warning_icon = convertView.findViewById(R.id.warning_icon);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Data comes from categoryList, not from ArrayAdapter's own storage, so the position must
        // be valid for this copy.
        final Question question = categoryList.get(position);
        view = convertView;

        // Each branch sets widget visibility explicitly because a recycled row may come from a
        // different type. Widgets a branch does not touch keep whatever state the previous row
        // left on them. An unknown type matches no case and leaves the recycled row as it was.
        switch (question.getType()) {
            case "label":
                holder.label.setText(question.getContent());

                final TempQuestion temp = new TempQuestion();
                temp.setIndex(position);
                // Labels whose text contains "location" in any letter case are not stored. For
                // example, "Your Location" never enters the story, while other labels become its
                // headings.
                if (!question.getContent().toLowerCase().contains("location")) {
                    temp.setContent(question.getContent());
                    MyApplication.stringsStory.put(position, temp);
                }

                holder.label.setVisibility(View.VISIBLE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.imageUpload.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.inputBox.setVisibility(View.GONE);
                holder.inputBoxOthers.setVisibility(View.GONE);
                holder.warning_icon.setVisibility(View.GONE);
                break;
            case "checkBoxSelector":
                try {
                    final TempQuestion temp3 = new TempQuestion();
                    // The selected indices are kept per row position, so they survive redraws. The
                    // dialog rebuilds its checked states from this list each time it opens.
                    final ArrayList<Integer> seletedItems = checkBoxPos.containsKey(position) ? checkBoxPos.get(position) : new ArrayList<Integer>();
                    checkBoxPos.put(position, seletedItems);
                    final ArrayList<String> checkBoxSelected = new ArrayList<>();
                    final ArrayList<String> list = new ArrayList<>();
                    // The content must be a JSON array of option strings, for example
                    // ["A","B","C"]. A parse failure jumps to the catch below and skips the widget
                    // setup for this row.
                    final JSONArray jsonArray = new JSONArray(question.getContent());
                    for (int i = 0, l = jsonArray.length(); i < l; i++) {
                        list.add(jsonArray.get(i).toString());
                    }

                    // Restores the saved selection text. A missing or empty entry shows "Please
                    // select" with the warning icon.
                    if (MyApplication.stringsStory.size() != 0) {
                        if (MyApplication.stringsStory.get(position) != null) {

                            if (!MyApplication.stringsStory.get(position).getContent().equals("")) {
                                holder.checkBoxSelector.setText(MyApplication.stringsStory.get(position).getContent());
                                MyApplication.isAnswer.put(position, true);
                                holder.warning_icon.setVisibility(View.GONE);
                            } else {
                                holder.checkBoxSelector.setText("Please select");
                                holder.warning_icon.setVisibility(View.VISIBLE);
                            }

                        } else {
                            holder.checkBoxSelector.setText("Please select");
                            holder.warning_icon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.checkBoxSelector.setText("Please select");
                        holder.warning_icon.setVisibility(View.VISIBLE);
                    }

                    final ViewHolder finalHolder2 = holder;
                    holder.checkBoxSelector.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Rebuilds the checked flags from seletedItems on every open. With
                            // options ["A","B","C"] and seletedItems [0,2], the flags become true,
                            // false, true.
                            boolean[] checkedItems = new boolean[list.size()];

                            for (int i = 0; i < list.size(); i++) {
                                checkedItems[i] = false;

                                if (seletedItems.size() > 0)
                                    for (int k = 0; k < seletedItems.size(); k++) {
                                        if (i == seletedItems.get(k))
                                            checkedItems[i] = true;
                                    }

                            }

                            CharSequence[] test = list.toArray(new CharSequence[list.size()]);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            // The title is the content of the row just above, which is expected to
                            // be this question's label. This requires position to be at least 1.
                            builder.setTitle(categoryList.get(position - 1).getContent());
                            // The dialog cannot be cancelled, so the only way out is OK, which
                            // commits the in-place edits made to seletedItems while checking.
                            builder.setCancelable(false);
                            builder.setMultiChoiceItems(test, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    if (isChecked) {
                                        seletedItems.add(which);
                                    } else if (seletedItems.contains(which)) {
                                        // Integer.valueOf makes this a remove by value. The int
                                        // overload would remove by index instead.
                                        seletedItems.remove(Integer.valueOf(which));
                                    }
                                }
                            }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    String content = "";
                                    // Sorting makes the joined text follow option order whatever
                                    // the click order. Checking "C" then "A" from ["A","B","C"]
                                    // yields "A, C".
                                    Collections.sort(seletedItems);
                                    if (seletedItems.size() > 0) {
                                        for (int i = 0; i < seletedItems.size(); i++) {
                                            if (i == seletedItems.size() - 1)
                                                content += list.get(seletedItems.get(i));
                                            else
                                                content += list.get(seletedItems.get(i)) + ", ";
                                        }

                                        temp3.setContent(content);
                                        temp3.setIndex(position);
                                        MyApplication.stringsStory.put(position, temp3);
                                        finalHolder2.checkBoxSelector.setText(content);
                                        finalHolder2.warning_icon.setVisibility(View.GONE);
                                        MyApplication.isAnswer.put(position, true);
                                    } else {
                                        temp3.setContent("");
                                        temp3.setIndex(position);
                                        MyApplication.stringsStory.put(position, temp3);
                                        finalHolder2.checkBoxSelector.setText("Please select");
                                    }

                                    // The reply gets the joined text, or an empty string. The
                                    // redraw then rebuilds the story with this answer.
                                    categoryList.get(position).setReply(content);
                                    notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();

                        }
                    });
                    holder.checkBoxSelector.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));

                    holder.label.setVisibility(View.GONE);
                    holder.checkBoxSelector.setVisibility(View.VISIBLE);
                    holder.radioButtonSelector.setVisibility(View.GONE);
                    holder.quickTimeSelector.setVisibility(View.GONE);
                    holder.location.setVisibility(View.GONE);
                    holder.imageUpload.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.locationIcon.setVisibility(View.GONE);
                    holder.inputBox.setVisibility(View.GONE);
                    holder.inputBoxOthers.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "radioButtonSelector":
                try {
                    // All visibility is set before parsing, so the row shows its selector even if
                    // the JSON below fails. inputBoxOthers is hidden here on every bind.
                    holder.radioButtonSelector.setTextColor(context.getApplicationContext().getResources().getColor(R.color.brametor_accent_color));

                    holder.label.setVisibility(View.GONE);
                    holder.checkBoxSelector.setVisibility(View.GONE);
                    holder.radioButtonSelector.setVisibility(View.VISIBLE);
                    holder.quickTimeSelector.setVisibility(View.GONE);
                    holder.location.setVisibility(View.GONE);
                    holder.imageUpload.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.locationIcon.setVisibility(View.GONE);
                    holder.inputBox.setVisibility(View.GONE);
                    holder.inputBoxOthers.setVisibility(View.GONE);
                    holder.inputBoxOthers.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));

                    // One TempQuestion and one RadioButtonModel are created per bind and reused by
                    // every selection made through this binding's click listener.
                    final TempQuestion temp4 = new TempQuestion();
                    final ArrayList<String> radioBtnList = new ArrayList<>();
                    // Content is a JSON array of option labels, just as for the multi-choice row.
                    final JSONArray jsonArray = new JSONArray(question.getContent());
                    for (int i = 0, l = jsonArray.length(); i < l; i++) {
                        radioBtnList.add(jsonArray.get(i).toString());
                    }

                    if (MyApplication.stringsStory.size() != 0) {
                        if (MyApplication.stringsStory.get(position) != null) {

                            if (!MyApplication.stringsStory.get(position).getContent().equals("")) {
                                holder.radioButtonSelector.setText(MyApplication.stringsStory.get(position).getContent());
                                MyApplication.isAnswer.put(position, true);
                                holder.warning_icon.setVisibility(View.GONE);
                            } else {
                                holder.radioButtonSelector.setText("Please select");
                                holder.warning_icon.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.radioButtonSelector.setText("Please select");
                            holder.warning_icon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.radioButtonSelector.setText("Please select");
                        holder.warning_icon.setVisibility(View.VISIBLE);
                    }

                    final RadioButtonModel rd = new RadioButtonModel();
                    if (radioBtnPos.size() != 0) {
                        RadioButtonModel radioBtnModel = radioBtnPos.get(position);
                    }

                    final ViewHolder finalHolder3 = holder;
                    holder.radioButtonSelector.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CharSequence[] test = radioBtnList.toArray(new CharSequence[radioBtnList.size()]);
                            int radioButtonPos;
                            // With no stored choice, -1 is passed so the single-choice list opens
                            // with nothing checked.
                            if (radioBtnPos.get(position) != null) {
                                radioButtonPos = radioBtnPos.get(position).getContent();
                            } else {
                                radioButtonPos = -1;
                            }

                            new AlertDialog.Builder(context)
                                    .setTitle(categoryList.get(position - 1).getContent())
                                    .setSingleChoiceItems(test, radioButtonPos, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {

                                            // A single tap both records and commits the choice.
                                            // The selected index goes into radioBtnPos and the
                                            // label into stringsStory, and the dialog closes at
                                            // the end.
                                            rd.setIndex(position);
                                            rd.setContent(i);
                                            radioBtnPos.put(position, rd);
                                            temp4.setContent(test[i].toString());
                                            temp4.setIndex(position);
                                            MyApplication.stringsStory.put(position, temp4);
                                            finalHolder3.radioButtonSelector.setText(test[i]);
                                            finalHolder3.warning_icon.setVisibility(View.GONE);
                                            MyApplication.isAnswer.put(position, true);

                                            // Only an option whose text is exactly "others"
                                            // reveals the free-text box. Comparison is
                                            // case-sensitive.
                                            if (MyApplication.stringsStory.get(position).getContent().equals("others")) {
                                                finalHolder3.inputBoxOthers.setVisibility(View.VISIBLE);
                                                if (MyApplication.stringsStory.size() != 0) {

                                                    if (MyApplication.stringsStory.get(position) != null) {
                                                        // Earlier free text counts as present only if it is
                                                        // non-null, non-empty and not the literal string
                                                        // "null".
                                                        if (MyApplication.stringsStory.get(position).getOthersContent() != null && !MyApplication.stringsStory.get(position).getOthersContent().equals("") && !MyApplication.stringsStory.get(position).getOthersContent().equals("null")) {
                                                            finalHolder3.inputBoxOthers.setText(MyApplication.stringsStory.get(position).getOthersContent());
                                                        } else {
                                                            // With no free text yet, the entry is stored as
                                                            // "others" with empty othersContent.
                                                            // editTextPrompt's isOthers path later fills it in.
                                                            finalHolder3.inputBoxOthers.setText("Please specify");
                                                            temp4.setIndex(position);
                                                            temp4.setContent("others");
                                                            temp4.setOthersContent("");
                                                            MyApplication.stringsStory.put(position, temp4);
                                                        }
                                                    }
                                                }

                                                // The click goes through editTextPrompt with
                                                // isOthers true, which adds othersContent to the
                                                // existing "others" entry.
                                                finalHolder3.inputBoxOthers.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        editTextPrompt(position, finalHolder3.inputBoxOthers, true, "radioButtonSelector");
                                                    }
                                                });

                                            } else {
                                                finalHolder3.inputBoxOthers.setVisibility(View.GONE);
                                                // A redraw runs only on this path. getView hides
                                                // inputBoxOthers for radio rows, so redrawing in the
                                                // "others" branch would hide the box just shown.
                                                notifyDataSetChanged();
                                            }

                                            // The reply is the chosen label. For "others",
                                            // editTextPrompt later replaces it with the typed
                                            // text.
                                            categoryList.get(position).setReply(test[i].toString());
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "quickTimeSelector":
                try {
                    final TempQuestion temp2 = new TempQuestion();
                    // Options are split on commas with no trimming. "Now, Today" gives "Now" and "
                    // Today", keeping the leading space.
                    String[] answersStr = question.getContent().split(",");
                    final ArrayList<String> quickTimeList = new ArrayList<>();
                    for (int i = 0; i < answersStr.length; i++)
                        quickTimeList.add(answersStr[i]);

                    // A row without a stored time gets the option at defaultTimeIndex stored
                    // immediately. The story therefore always carries a time, even if the user
                    // never opens the dialog.
                    if (MyApplication.stringsStory.size() != 0) {

                        if (MyApplication.stringsStory.get(position) != null) {

                            if (!MyApplication.stringsStory.get(position).getContent().equals("")) {
                                holder.quickTimeSelector.setText(MyApplication.stringsStory.get(position).getContent());

                            } else {
                                holder.quickTimeSelector.setText(quickTimeList.get(defaultTimeIndex));
                                temp2.setContent(quickTimeList.get(defaultTimeIndex));
                                temp2.setIndex(position);
                                MyApplication.stringsStory.put(position, temp2);
                            }
                        } else {
                            holder.quickTimeSelector.setText(quickTimeList.get(defaultTimeIndex));
                            temp2.setContent(quickTimeList.get(defaultTimeIndex));
                            temp2.setIndex(position);
                            MyApplication.stringsStory.put(position, temp2);
                        }
                    } else {
                        holder.quickTimeSelector.setText(quickTimeList.get(defaultTimeIndex));
                        temp2.setContent(quickTimeList.get(defaultTimeIndex));
                        temp2.setIndex(position);
                        MyApplication.stringsStory.put(position, temp2);
                    }

                    final ViewHolder finalHolder = holder;
                    holder.quickTimeSelector.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CharSequence[] test = quickTimeList.toArray(new CharSequence[quickTimeList.size()]);

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(context.getString(R.string.when_you_need_it))
                                    .setSingleChoiceItems(test, defaultTimeIndex, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Updating the shared default also changes what
                                            // unanswered quick-time rows store on their next bind.
                                            defaultTimeIndex = which;

                                            temp2.setContent(test[which].toString());
                                            temp2.setIndex(position);
                                            MyApplication.stringsStory.put(position, temp2);

                                            finalHolder.quickTimeSelector.setText(test[which]);
                                            // Converts the option index into the date string
                                            // returned by getTimeRequired.
                                            setTimeRequired(which);
                                            categoryList.get(position).setReply(test[which].toString());
                                            notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    });
                    holder.quickTimeSelector.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));

                    holder.quickTimeSelector.setVisibility(View.VISIBLE);
                    holder.label.setVisibility(View.GONE);
                    holder.checkBoxSelector.setVisibility(View.GONE);
                    holder.radioButtonSelector.setVisibility(View.GONE);
                    holder.location.setVisibility(View.GONE);
                    holder.imageUpload.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.locationIcon.setVisibility(View.GONE);
                    holder.inputBox.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "location":

                holder.location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(context, RequestLocationSearchActivity4.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not
                        // an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                });

                // Shows the cached address when one is set and the remembered location's latitude
                // is not 0. Otherwise the current user location is reverse-geocoded in the
                // background.
                if (MyApplication.myAddress != null && globV.getMyPreviousLocation().latitude != 0) {
                    holder.location.setText(MyApplication.myAddress);
                } else
                    setAddrText(MyApplication.userLocation, holder.location);

                holder.location.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));

                holder.location.setVisibility(View.VISIBLE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.imageUpload.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.VISIBLE);
                holder.inputBox.setVisibility(View.GONE);
                break;
            case "imageUpload":
                // A non-empty content is treated as an image location and loaded with a
                // placeholder drawable.
                if (!question.getContent().equals(""))
                    RapidImageLoader.displayPicasso(context, holder.image, question.getContent(), R.drawable.default_loader);

                holder.imageUpload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickImages();
                    }
                });

                holder.image.setVisibility(View.VISIBLE);

                // A bitmap held in MyApplication.imageBitmap replaces the loaded image. Without
                // one, the image view is hidden even when content was given.
                if (MyApplication.imageBitmap != null)
                    holder.image.setImageBitmap(MyApplication.imageBitmap);
                else
                    holder.image.setVisibility(View.GONE);

                holder.imageUpload.setVisibility(View.VISIBLE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.inputBox.setVisibility(View.GONE);
                break;
            case "budget":
                // When no answers are stored at all, the text is not set, so the box keeps
                // whatever text the recycled view had.
                if (MyApplication.stringsStory.size() != 0) {

                    // A stored non-empty value is shown and marked answered. Otherwise the
                    // question's content is shown as prompt text and the warning icon appears.
                    if (MyApplication.stringsStory.get(position) != null && !MyApplication.stringsStory.get(position).getContent().equals("")) {
                        holder.inputBox.setText(MyApplication.stringsStory.get(position).getContent());
                        MyApplication.isAnswer.put(position, true);
                    } else {
                        holder.inputBox.setText(question.getContent());
                        holder.warning_icon.setVisibility(View.VISIBLE);
                    }
                }

                final ViewHolder finalHolder2 = holder;
                holder.inputBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the shared text prompt. The "budget" category prefills the dialog
                        // with the box's current text.
                        editTextPrompt(position, finalHolder2.inputBox, false, "budget");
                    }
                });
                holder.inputBox.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));

                holder.inputBox.setVisibility(View.VISIBLE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.imageUpload.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                break;
            case "inputBox":
                // Same restore rule as budget, but a stored answer also hides the warning icon.
                if (MyApplication.stringsStory.size() != 0) {

                    if (MyApplication.stringsStory.get(position) != null && !MyApplication.stringsStory.get(position).getContent().equals("")) {
                        holder.inputBox.setText(MyApplication.stringsStory.get(position).getContent());
                        MyApplication.isAnswer.put(position, true);
                        holder.warning_icon.setVisibility(View.GONE);
                    } else {
                        holder.inputBox.setText(question.getContent());

                        holder.warning_icon.setVisibility(View.VISIBLE);
                    }
                }

                final ViewHolder finalHolder = holder;
                holder.inputBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The "inputBox" category makes editTextPrompt show the question's content
                        // as a hint instead of prefilled text when nothing is stored.
                        editTextPrompt(position, finalHolder.inputBox, false, "inputBox");
                    }
                });
                holder.inputBox.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));

                holder.inputBox.setVisibility(View.VISIBLE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.imageUpload.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                break;
            case "dateSelector":
                // Uses the same free-text prompt as inputBox rows. It does not touch isAnswer or
                // the warning icon.
                if (MyApplication.stringsStory.size() != 0) {

                    if (MyApplication.stringsStory.get(position) != null && !MyApplication.stringsStory.get(position).getContent().equals(""))
                        holder.inputBox.setText(MyApplication.stringsStory.get(position).getContent());
                    else
                        holder.inputBox.setText(question.getContent());
                }

                final ViewHolder finalHolder3 = holder;
                holder.inputBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        editTextPrompt(position, finalHolder3.inputBox, false, "dateSelector");
                    }
                });
                holder.inputBox.setTextColor(context.getResources().getColor(R.color.brametor_accent_color));

                holder.inputBox.setVisibility(View.VISIBLE);
                holder.quickTimeSelector.setVisibility(View.GONE);
                holder.label.setVisibility(View.GONE);
                holder.checkBoxSelector.setVisibility(View.GONE);
                holder.radioButtonSelector.setVisibility(View.GONE);
                holder.location.setVisibility(View.GONE);
                holder.imageUpload.setVisibility(View.GONE);
                holder.locationIcon.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                break;
        }

        // Rebuilds the story text from all stored answers. Every row position is visited, so
        // gaps in the stored keys are skipped over.
        String str = "";
        // The story is rebuilt only when the row being drawn has a stored entry with non-null
        // content.
        if (MyApplication.stringsStory.size() != 0 && MyApplication.stringsStory.get(position) != null) {
            if (MyApplication.stringsStory.get(position).getContent() != null)
                for (int z = 0; z < categoryList.size(); z++) {
                    if (MyApplication.stringsStory.get(z) != null) {
                        if (MyApplication.stringsStory.get(z).getContent().equals("others"))
                            str = str + "\n" + MyApplication.stringsStory.get(z).getOthersContent() + "\n";
                        else {
                            if (categoryList.get(z).getType().equals("label")) {
                                if (z == 0)
                                    str = str + MyApplication.stringsStory.get(z).getContent() + "\n";
                                else
                                    str = str + "\n" + MyApplication.stringsStory.get(z).getContent() + "\n";
                            } else
                                str = str + "\n-" + MyApplication.stringsStory.get(z).getContent() + "\n";
                        }
                    }
                }
        }

        // An empty result leaves the previous story in place rather than clearing it.
        if (!str.equals(""))
            MyApplication.storyDesc = str;

        Log.e("MyStory", MyApplication.storyDesc);
        return view;
    }

    /**
     * Caches the row's widgets so a recycled view needs no further findViewById calls. Each
     * question type shows a subset of them.
     */
    private class ViewHolder {
        TextView label;
        TextView checkBoxSelector;
        TextView radioButtonSelector;
        TextView quickTimeSelector;//datetime picker
        TextView location;
        TextView inputBox;
        TextView inputBoxOthers;

        ImageView imageUpload;
        ImageView warning_icon;

        ImageView image;
        ImageView locationIcon;
    }

    public String getStory() {
        return myStory;
    }

    /**
     * Called from the imageUpload row's click. The subclass decides how an image is chosen; the
     * shown code reads the result back through MyApplication.imageBitmap.
     */
    public abstract void pickImages();

    /**
     * Formatted date set in the constructor or by the last quick-time choice.
     */
    public String getTimeRequired() {
        return timeRequired;
    }

    /**
     * Maps a quick-time option index to a day offset from now. Indices 0 and 1 give 0 days, 2
     * gives 1, 3 gives 7, 4 gives 14 and 5 gives 30. Any other index leaves timeRequired
     * unchanged. The mapping depends on the position of each option in the comma-separated list,
     * not on its text.
     */
    private void setTimeRequired(int index) {

        switch (index) {
            case 0:
                timeRequired = datePick(0);
                break;
            case 1:
                timeRequired = datePick(0);
                break;
            case 2:
                timeRequired = datePick(1);
                break;
            case 3:
                timeRequired = datePick(7);
                break;
            case 4:
                timeRequired = datePick(14);
                break;
            case 5:
                timeRequired = datePick(30);
                break;
        }
    }

    /**
     * Adds amount days to the current time, with Calendar rolling the month and year over as
     * needed. It formats the result as full month name, day, year and 12-hour time with AM/PM. The
     * formatter uses the device's default locale, so month names and the AM/PM marker follow it.
     */
    private String datePick(int amount) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("LLLL d, yyyy h:mm a");
        Date date = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, amount);

        String myDate = dateFormat.format(calendar.getTime());
        Log.e("myDate", myDate);
        return myDate;
    }

    /**
     * Reverse-geocodes a point off the UI thread and writes a short address into myLocation. It
     * does nothing when either coordinate is exactly 0.
     */
    private void setAddrText(final LatLng postContent, final TextView myLocation) {
        if (postContent.latitude != 0 && postContent.longitude != 0) {

            new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected String doInBackground(String... params) {

                    try {
                        // If the backend geocoder throws, the second geocoder is tried with the
                        // coordinates passed as strings.
                        addr = MapUtils.GeoCodeAddressBackEndNew(postContent.latitude, postContent.longitude, globV, context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("gotError", "got error on Geocode " + e);
                        addr = MapUtils.GeoCodeAddress(String.valueOf(postContent.latitude), String.valueOf(postContent.longitude), globV);
                    }

                    String countryName = "";

                    // Country names and ids are parallel arrays. The name at index i maps to the
                    // id at the same index. The loop runs over the id array, so the name array
                    // must be at least as long. No match leaves countryId empty.
                    String[] countryArray = context.getResources().getStringArray(R.array.country_names_array);
                    String[] countryIdArray = context.getResources().getStringArray(R.array.country_ids_array);
                    for (int i = 0; i < countryIdArray.length; i++) {
                        if (countryArray[i].equals(addr.get("country"))) {
                            countryName = countryIdArray[i];
                            break;
                        }
                    }

                    MyApplication.fullAddress = addr.get("full_address");
                    MyApplication.countryId = countryName;

                    try {
                        // Picks the most specific label available. For example, street1 "Main St"
                        // with street2 "Block 4" gives "Main St, Block 4". Empty street2 with a
                        // city gives "Main St, Springfield". No street1 falls back to the city,
                        // and no city falls back to the country.
                        if (!addr.get("street1").equals("") && !addr.get("street2").equals(""))
                            requiredLocation = addr.get("street1") + ", " + addr.get("street2");
                        else if (!addr.get("street1").equals("") && addr.get("street2").equals("") && !addr.get("city").equals(""))
                            requiredLocation = addr.get("street1") + ", " + addr.get("city");
                        else if (!addr.get("city").equals(""))
                            requiredLocation = addr.get("city");
                        else
                            requiredLocation = addr.get("country");

                        // Reached only when the address fields were read without an exception. It
                        // makes later location rows take the cached-address path when
                        // MyApplication.myAddress is set.
                        globV.setMyPreviousLocation(postContent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return requiredLocation;
                }

                @Override
                protected void onPostExecute(String retStr) {
                    super.onPostExecute(retStr);
                    // Runs on the UI thread, which makes it the place to set the view's text.
                    myLocation.setText(retStr);
                }

            }.execute();
        }
    }

    /**
     * Shows a text-entry dialog for one row. On OK with non-empty text, it stores the answer,
     * updates the row's TextView and the Question's reply, marks the row answered and triggers a
     * redraw. Empty input closes the dialog and changes nothing.
     */
    public void editTextPrompt(final int position, final TextView tv, final boolean isOthers, final String category) {
        // get edittext_prompt view
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.edittext_prompt, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set edittext_prompt view to alert dialog builder
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);

        if (category.equals("inputBox")) {
            // For inputBox rows, the current text is prefilled when a stored entry with non-null
            // content exists. Otherwise the question's content appears as a hint.
            if (MyApplication.stringsStory.get(position) != null && (MyApplication.stringsStory.get(position).getContent() != null || MyApplication.stringsStory.get(position).getContent().equals(categoryList.get(position).getContent())))
                userInput.setText(tv.getText());
            else
                userInput.setHint(categoryList.get(position).getContent());
        } else {
            userInput.setText(tv.getText());
        }

        String title;

        // The title comes from the preceding row when that row is a label, which requires position
        // to be at least 1.
        if (categoryList.get(position - 1).getType().equals("label"))
            title = categoryList.get(position - 1).getContent();
        else
            title = "Please Specify";

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setTitle(title)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                hideKeyboard(context);
                                if (!userInput.getText().toString().equals("")) {
                                    TempQuestion temp = new TempQuestion();
                                    if (isOthers) {
                                        // The "others" path edits the entry already stored by the
                                        // radio dialog. Its content stays "others", and only
                                        // othersContent gets the typed text. The entry must exist,
                                        // or the setter call fails on null.
                                        temp = MyApplication.stringsStory.get(position);
                                        temp.setOthersContent(userInput.getText().toString());
                                    } else {
                                        temp.setIndex(position);
                                        temp.setContent(userInput.getText().toString());
                                    }
                                    MyApplication.stringsStory.put(position, temp);
                                    tv.setText(userInput.getText());
                                    // For "others", the reply is replaced with the free text
                                    // rather than the option label.
                                    categoryList.get(position).setReply(userInput.getText().toString());
                                    MyApplication.isAnswer.put(position, true);
                                    notifyDataSetChanged();
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                hideKeyboard(context);
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

        // Requests the soft keyboard right after showing the dialog so the user can type into the
        // field at once.
        showKeyboard(context);
    }

    /**
     * toggleSoftInput flips the keyboard state. HIDE_IMPLICIT_ONLY hides it only if it was shown
     * implicitly, as showKeyboard does.
     */
    private void hideKeyboard(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Toggles the keyboard on with SHOW_IMPLICIT, which is the state hideKeyboard later reverses.
     */
    private void showKeyboard(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}
