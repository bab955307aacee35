/*
 * Service request model that Jackson reads from JSON and that moves between Android components as
 * a Parcelable. It nests a ResponseInfo whose items carry ServiceInfo, so parcelling one
 * RequestInfo writes that whole tree. writeToParcel and the private Parcel constructor used by
 * CREATOR must list the fields in the same order, with matching read and write types. requestImage
 * and responseInfo have getters but no setters.
 */
package com.brametor.android.model.retrieveServiceRequest;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)

public class RequestInfo implements Parcelable {
	String href;
	String id;
	int serviceId;
	String serviceName;
	String requestDescription;
	/**
	 * latitude and longitude are primitives, so they stay 0.0 when never set.
	 */
	double latitude;
	double longitude;
	String requiredTime;
	int countryId;
	int totalApplicants;
	int totalResponses;
	String status;
	String createdDate;
	ArrayList<RequestImage> requestImage;
	ResponseInfo responseInfo;

	public ArrayList<RequestImage> getRequestImage() {
		return requestImage;
	}

	public ResponseInfo getResponseInfo() {
		return responseInfo;
	}

	/**
	 * The no-argument constructor lets Jackson create the object before assigning properties.
	 */
	public RequestInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getRequestDescription() {
		return requestDescription;
	}

	public void setRequestDescription(String requestDescription) {
		this.requestDescription = requestDescription;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getRequiredTime() {
		return requiredTime;
	}

	public void setRequiredTime(String requiredTime) {
		this.requiredTime = requiredTime;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public int getTotalApplicants() {
		return totalApplicants;
	}

	public void setTotalApplicants(int totalApplicants) {
		this.totalApplicants = totalApplicants;
	}

	public int getTotalResponses() {
		return totalResponses;
	}

	public void setTotalResponses(int totalResponses) {
		this.totalResponses = totalResponses;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	/**
	 * Each write pairs with the read at the same position in RequestInfo(Parcel): writeInt with
	 * readInt, writeDouble with readDouble and writeString with readString. A mismatch or reorder
	 * shifts every later read.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(href);
		dest.writeString(id);
		// Primitive ints are written directly, so a count or id that was never set travels as 0.
		dest.writeInt(serviceId);
		dest.writeString(serviceName);
		dest.writeString(requestDescription);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(requiredTime);
		dest.writeInt(countryId);
		dest.writeInt(totalApplicants);
		dest.writeInt(totalResponses);
		dest.writeString(status);
		dest.writeString(createdDate);
		// writeSerializable uses Java serialization, so the list and each RequestImage in it must
		// be Serializable or the write fails at runtime.
		dest.writeSerializable(requestImage);
		// writeParcelable records the class name before the data, so the reader needs a class
		// loader that can find ResponseInfo. A null responseInfo is written as a null marker and
		// read back as null.
		dest.writeParcelable(responseInfo, 0);
	}

	public static final Parcelable.Creator<RequestInfo> CREATOR = new Parcelable.Creator<RequestInfo>() {
		@Override
		public RequestInfo createFromParcel(Parcel source) {
			return new RequestInfo(source);
		}

		@Override
		public RequestInfo[] newArray(int size) {
			return new RequestInfo[size];
		}
	};

	/**
	 * Reached only through CREATOR; it reads in the exact order that writeToParcel writes.
	 */
	private RequestInfo(Parcel in) {
		this.href = in.readString();
		this.id = in.readString();
		this.serviceId = in.readInt();
		this.serviceName = in.readString();
		this.requestDescription = in.readString();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.requiredTime = in.readString();
		this.countryId = in.readInt();
		this.totalApplicants = in.readInt();
		this.totalResponses = in.readInt();
		this.status = in.readString();
		this.createdDate = in.readString();
		// The unchecked cast matches the ArrayList written by writeSerializable.
		this.requestImage = (ArrayList<RequestImage>) in.readSerializable();
		// The class loader lets readParcelable find ResponseInfo's CREATOR from the recorded class
		// name.
		this.responseInfo = in.readParcelable(ResponseInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
