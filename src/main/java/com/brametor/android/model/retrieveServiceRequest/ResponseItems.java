/*
 * One response to a service request, read from JSON and parcelled inside ResponseInfo.
 * RequestDateComparator sorts these by responseDate, and RequestTypeComparator sorts them by
 * acceptanceStatus. writeToParcel and the private constructor used by CREATOR must keep the same
 * field order and the same read and write types. The offer amount is held as text: its setter
 * takes a float and stores the string form.
 */
package com.brametor.android.model.retrieveServiceRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class ResponseItems implements Parcelable {
	int read;
	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}


	String href;

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}

	public int getResponseRate() {
		return responseRate;
	}

	public void setResponseRate(int responseRate) {
		this.responseRate = responseRate;
	}

	public String getOfferAmount() {
		return offerAmount;
	}

	/**
	 * Stores String.valueOf(offerAmount), so 12.5f becomes "12.5" and 100f becomes "100.0";
	 * getOfferAmount returns that text.
	 */
	public void setOfferAmount(float offerAmount) {
		this.offerAmount = String.valueOf(offerAmount);
	}

	public String getOfferDescription() {
		return offerDescription;
	}

	public void setOfferDescription(String offerDescription) {
		this.offerDescription = offerDescription;
	}

	/**
	 * RequestTypeComparator parses this value with Integer.parseInt, so sorting by type needs an
	 * integer string here.
	 */
	public String getAcceptanceStatus() {
		return acceptanceStatus;
	}

	public void setAcceptanceStatus(String acceptanceStatus) {
		this.acceptanceStatus = acceptanceStatus;
	}

	/**
	 * RequestDateComparator passes this string to DateUtils.convertStringToDate and compares the
	 * resulting dates.
	 */
	public String getResponseDate() {
		return responseDate;
	}

	public void setResponseDate(String responseDate) {
		this.responseDate = responseDate;
	}

	public String getAcceptedDate() {
		return acceptedDate;
	}

	public void setAcceptedDate(String acceptedDate) {
		this.acceptedDate = acceptedDate;
	}

	public String getCompletionStatus() {
		return completionStatus;
	}

	public void setCompletionStatus(String completionStatus) {
		this.completionStatus = completionStatus;
	}

	public String getUserReview() {
		return userReview;
	}

	public void setUserReview(String userReview) {
		this.userReview = userReview;
	}

	public int getUserRating() {
		return userRating;
	}

	public void setUserRating(int userRating) {
		this.userRating = userRating;
	}

	public String getApplicantReview() {
		return applicantReview;
	}

	public void setApplicantReview(String applicantReview) {
		this.applicantReview = applicantReview;
	}

	public int getApplicantRating() {
		return applicantRating;
	}

	public void setApplicantRating(int applicantRating) {
		this.applicantRating = applicantRating;
	}

	String id;
	int responseRate;
	String offerCurrency;

	public String getOfferCurrency() {
		return offerCurrency;
	}

	public void setOfferCurrency(String offerCurrency) {
		this.offerCurrency = offerCurrency;
	}

	/**
	 * offerAmount is a String, so parcelling uses writeString and readString rather than a float
	 * pair.
	 */
	String  offerAmount;
	String offerDescription;
	String acceptanceStatus;
	String responseDate;
	String acceptedDate;
	String completionStatus;
	String userReview;
	int userRating;
	String applicantReview;
	int applicantRating;
	ServiceInfo serviceInfo;

	public ServiceInfo getServiceInfo() {
		return serviceInfo;
	}

	/**
	 * The no-argument constructor lets Jackson create the object; fields stay null or 0 until set.
	 */
	public ResponseItems() {
	}

	/**
	 * Order and types must match ResponseItems(Parcel) one for one. The ints use writeInt and the
	 * text fields use writeString, so a null string comes back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(href);
		dest.writeString(id);
		dest.writeInt(responseRate);
		dest.writeString(offerCurrency);
		dest.writeString(offerAmount);
		dest.writeString(offerDescription);
		dest.writeString(acceptanceStatus);
		dest.writeString(responseDate);
		dest.writeString(acceptedDate);
		dest.writeString(completionStatus);
		dest.writeString(userReview);
		dest.writeInt(userRating);
		dest.writeString(applicantReview);
		dest.writeInt(applicantRating);
		// writeParcelable stores the class name, so the constructor passes ServiceInfo's class
		// loader. A null serviceInfo comes back as null.
		dest.writeParcelable(serviceInfo, 0);
	}

	public static final Parcelable.Creator<ResponseItems> CREATOR = new Parcelable.Creator<ResponseItems>() {
		@Override
		public ResponseItems createFromParcel(Parcel source) {
			return new ResponseItems(source);
		}

		@Override
		public ResponseItems[] newArray(int size) {
			return new ResponseItems[size];
		}
	};

	/**
	 * Reached through CREATOR, including when ResponseInfo rebuilds its list with readArrayList;
	 * it reads in exactly the write order.
	 */
	private ResponseItems(Parcel in) {
		this.href = in.readString();
		this.id = in.readString();
		this.responseRate = in.readInt();
		this.offerCurrency = in.readString();
		this.offerAmount = in.readString();
		this.offerDescription = in.readString();
		this.acceptanceStatus = in.readString();
		this.responseDate = in.readString();
		this.acceptedDate = in.readString();
		this.completionStatus = in.readString();
		this.userReview = in.readString();
		this.userRating = in.readInt();
		this.applicantReview = in.readString();
		this.applicantRating = in.readInt();
		this.serviceInfo = in.readParcelable(ServiceInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
