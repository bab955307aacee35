/*
 * Question model that Jackson fills through its getters and setters and that moves between Android
 * components as a Parcelable. A Parcel holds no field names, so writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. The CREATOR hands each Parcel to that
 * constructor. Integer fields go through writeValue and readValue, so a null survives the round
 * trip. The reply index list is rebuilt into a fresh ArrayList on read.
 */
package com.brametor.android.model.retrieveDealDetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)

public class Question2 implements Parcelable
{
    private ArrayList<Integer> indexReply ;

    public String getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(String selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private String selectedIndex;
    public String getReplyCurrency() {
        return replyCurrency;
    }

    public void setReplyCurrency(String replyCurrency) {
        this.replyCurrency = replyCurrency;
    }

    private String replyCurrency;
    public ArrayList<Integer> getIndexReply() {
        return indexReply;
    }

    public void setIndexReply(ArrayList<Integer> indexReply) {
        this.indexReply = indexReply;
    }
 private String reply;

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }


    private Integer questionId;
    private String type;
    private String required;
    private String content;
    private String listingDisplay;

    public Integer getQuestionId() {
        return questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    private Integer maxLength;

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    private Integer ordering;
    private String inputBox;
    private String label;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getListingDisplay() {
        return listingDisplay;
    }

    public void setListingDisplay(String listingDisplay) {
        this.listingDisplay = listingDisplay;
    }

    public Integer getOrdering() {
        return ordering;
    }

    public void setOrdering(Integer ordering) {
        this.ordering = ordering;
    }

    public String getInputBox() {
        return inputBox;
    }

    public void setInputBox(String inputBox) {
        this.inputBox = inputBox;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Android uses CREATOR to rebuild Question2 objects and arrays from a Parcel; newArray returns
     * an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<Question2> CREATOR = new Creator<Question2>() {
        public Question2 createFromParcel(Parcel in) {
            return new Question2(in);
        }

        public Question2[] newArray(int size) {
            return new Question2[size];
        }

    };

    /**
     * This write order is the contract with Question2(Parcel): adding, removing or reordering a
     * write needs the same change in the constructor, or every later read returns the wrong value.
     */
    public void writeToParcel(Parcel out, int flags) {
        // writeValue tags the value with its type, so a null questionId is written and read back
        // as null, where writeInt would fail when unboxing null.
        out.writeValue(questionId);
        out.writeString(type);
        out.writeString(required);
        out.writeString(content);
        out.writeString(listingDisplay);
        out.writeString(reply);
        out.writeString(replyCurrency);
        out.writeString(selectedIndex);
        // writeList writes each Integer as a typed value; the constructor reads it back with
        // readList at this same position.
        out.writeList(indexReply);

        // maxLength and ordering are boxed Integers, so they also go through writeValue to keep a
        // null as null.
        out.writeValue(maxLength);
        out.writeValue(ordering);
        out.writeString(inputBox);
        out.writeString(label);
    }

    /**
     * Returning 0 declares that the parcelled data carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The no-argument constructor lets Jackson create the object before filling it through the
     * setters.
     */
    public Question2()
    {

    }
    /**
     * Reads fields in exactly the order writeToParcel wrote them; it is reached through CREATOR.
     */
    protected Question2(Parcel in) {
        this.questionId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = in.readString();
        this.required = in.readString();
        this.content = in.readString();
        this.listingDisplay = in.readString();
        this.reply = in.readString();
        this.replyCurrency = in.readString();
        this.selectedIndex = in.readString();
        // readList adds into an existing list rather than returning one, so an empty ArrayList
        // must be in place before the call.
        this.indexReply = new ArrayList<Integer>();
        in.readList(this.indexReply, Integer.class.getClassLoader());
        // The Integer class loader lets readValue resolve the boxed type tagged by writeValue.
        this.maxLength = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ordering = (Integer) in.readValue(Integer.class.getClassLoader());
        this.inputBox = in.readString();
        this.label = in.readString();
    }

}
