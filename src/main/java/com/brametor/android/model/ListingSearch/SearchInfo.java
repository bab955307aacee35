/*
 * Jackson model of a search response. It has twelve string fields, a list of RelatedSearch, a list
 * of StructuredDataBreadCrumb and a nested Items object. Every scalar is kept as a String,
 * including number-like ones such as reviewCount, ratingValue, centerLat and centerLon, so callers
 * must parse them themselves. The object is Parcelable: writeToParcel writes the twelve strings,
 * the two lists and Items in a fixed order, and the protected Parcel constructor reads them back
 * in that same order. A new field must be added at the same position in both methods.
 */
package com.brametor.android.model.ListingSearch;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;

/**
 * ignoreUnknown lets the response carry extra properties without failing deserialization. NON_NULL
 * drops null fields when writing JSON. The order below lists all fifteen property names in field
 * order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "siteImage",
        "searchCondition",
        "priceRange",
         "price",
         "priceCurrency",
         "currenciesAccepted",
         "paymentAccepted",
         "reviewCount",
         "ratingValue",
         "centerLat",
         "centerLon",
         "showRadiusControl",
        "relatedSearch",
        "structuredDataBreadCrumb",
        "items"
})
public class SearchInfo implements Parcelable {

    @JsonProperty("siteImage")
    private String siteImage;
    @JsonProperty("searchCondition")
    private String searchCondition;
    @JsonProperty("priceRange")
    private String priceRange;
    @JsonProperty("price")
    private String price;
    @JsonProperty("priceCurrency")
    private String priceCurrency;
    @JsonProperty("currenciesAccepted")
    private String currenciesAccepted;
    @JsonProperty("paymentAccepted")
    private String paymentAccepted;
    // Stored as text, for example "12". Code that needs a number must parse it and handle null
    // when the key is absent.
    @JsonProperty("reviewCount")
    private String reviewCount;
    @JsonProperty("ratingValue")
    private String ratingValue;
    // Latitude and longitude arrive as strings and are null when absent. A caller needs something
    // like Double.parseDouble and a null check before using them.
    @JsonProperty("centerLat")
    private String centerLat;
    @JsonProperty("centerLon")
    private String centerLon;
    // Kept as a String rather than a boolean, so callers compare its text.
    @JsonProperty("showRadiusControl")
    private String showRadiusControl;
    // Starts empty, so a response without "relatedSearch" still gives a usable list. An explicit
    // JSON null replaces it with null. RelatedSearch is this package's class, rebuilt through its
    // CREATOR.
    @JsonProperty("relatedSearch")
    private ArrayList<RelatedSearch> relatedSearch = new ArrayList<RelatedSearch>();
    // Each element wraps its own list of breadcrumb Items, so this is a list of lists. It starts
    // empty for the same reason as relatedSearch.
    @JsonProperty("structuredDataBreadCrumb")
    private ArrayList<StructuredDataBreadCrumb> structuredDataBreadCrumb = new ArrayList<StructuredDataBreadCrumb>();
    // The nested Items object, which holds the ServiceInfo list with _links and _meta. It stays
    // null when the response has no "items".
    @JsonProperty("items")
    private Items items;

    /**
     * 
     * @return
     *     The siteImage
     */
    @JsonProperty("siteImage")
    public String getSiteImage() {
        return siteImage;
    }

    /**
     * 
     * @param siteImage
     *     The siteImage
     */
    @JsonProperty("siteImage")
    public void setSiteImage(String siteImage) {
        this.siteImage = siteImage;
    }

    /**
     * 
     * @return
     *     The searchCondition
     */
    @JsonProperty("searchCondition")
    public String getSearchCondition() {
        return searchCondition;
    }

    /**
     * 
     * @param searchCondition
     *     The searchCondition
     */
    @JsonProperty("searchCondition")
    public void setSearchCondition(String searchCondition) {
        this.searchCondition = searchCondition;
    }

    /**
     * 
     * @return
     *     The priceRange
     */
    @JsonProperty("priceRange")
    public String getPriceRange() {
        return priceRange;
    }

    /**
     * 
     * @param priceRange
     *     The priceRange
     */
    @JsonProperty("priceRange")
    public void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    /**
     *
     * @return
     *     The price
     */
    @JsonProperty("price")
    public String getPrice() {
        return price;
    }

    /**
     *
     * @param price
     *     The price
     */
    @JsonProperty("price")
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     *
     * @return
     *     The priceCurrency
     */
    @JsonProperty("priceCurrency")
    public String getPriceCurrency() {
        return priceCurrency;
    }

    /**
     *
     * @param priceCurrency
     *     The priceCurrency
     */
    @JsonProperty("priceCurrency")
    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    /**
     *
     * @return
     *     The currenciesAccepted
     */
    @JsonProperty("currenciesAccepted")
    public String getCurrenciesAccepted() {
        return currenciesAccepted;
    }

    /**
     *
     * @param currenciesAccepted
     *     The currenciesAccepted
     */
    @JsonProperty("currenciesAccepted")
    public void setCurrenciesAccepted(String currenciesAccepted) {
        this.currenciesAccepted = currenciesAccepted;
    }

    /**
     *
     * @return
     *     The paymentAccepted
     */
    @JsonProperty("paymentAccepted")
    public String getPaymentAccepted() {
        return paymentAccepted;
    }

    /**
     *
     * @param paymentAccepted
     *     The paymentAccepted
     */
    @JsonProperty("paymentAccepted")
    public void setPaymentAccepted(String paymentAccepted) {
        this.paymentAccepted = paymentAccepted;
    }

    /**
     *
     * @return
     *     The reviewCount
     */
    @JsonProperty("reviewCount")
    public String getReviewCount() {
        return reviewCount;
    }

    /**
     *
     * @param reviewCount
     *     The reviewCount
     */
    @JsonProperty("reviewCount")
    public void setReviewCount(String reviewCount) {
        this.reviewCount = reviewCount;
    }

    /**
     *
     * @return
     *     The ratingValue
     */
    @JsonProperty("ratingValue")
    public String getRatingValue() {
        return ratingValue;
    }

    /**
     *
     * @param ratingValue
     *     The ratingValue
     */
    @JsonProperty("ratingValue")
    public void setRatingValue(String ratingValue) {
        this.ratingValue = ratingValue;
    }

    /**
     *
     * @return
     *     The centerLat
     */
    @JsonProperty("centerLat")
    public String getCenterLat() {
        return centerLat;
    }

    /**
     *
     * @param centerLat
     *     The centerLat
     */
    @JsonProperty("centerLat")
    public void setCenterLat(String centerLat) {
        this.centerLat = centerLat;
    }

    /**
     *
     * @return
     *     The centerLon
     */
    @JsonProperty("centerLon")
    public String getCenterLon() {
        return centerLon;
    }

    /**
     *
     * @param centerLon
     *     The centerLon
     */
    @JsonProperty("centerLon")
    public void setCenterLon(String centerLon) {
        this.centerLon = centerLon;
    }


    /**
     *
     * @return
     *     The showRadiusControl
     */
    @JsonProperty("showRadiusControl")
    public String getShowRadiusControl() {
        return showRadiusControl;
    }

    /**
     *
     * @param showRadiusControl
     *     The showRadiusControl
     */
    @JsonProperty("showRadiusControl")
    public void setShowRadiusControl(String showRadiusControl) {
        this.showRadiusControl = showRadiusControl;
    }

    /**
     * 
     * @return
     *     The relatedSearch
     */
    @JsonProperty("relatedSearch")
    public ArrayList<RelatedSearch> getRelatedSearch() {
        return relatedSearch;
    }

    /**
     * 
     * @param relatedSearch
     *     The relatedSearch
     */
    @JsonProperty("relatedSearch")
    public void setRelatedSearch(ArrayList<RelatedSearch> relatedSearch) {
        this.relatedSearch = relatedSearch;
    }

    /**
     * 
     * @return
     *     The structuredDataBreadCrumb
     */
    @JsonProperty("structuredDataBreadCrumb")
    public ArrayList<StructuredDataBreadCrumb> getStructuredDataBreadCrumb() {
        return structuredDataBreadCrumb;
    }

    /**
     * 
     * @param structuredDataBreadCrumb
     *     The structuredDataBreadCrumb
     */
    @JsonProperty("structuredDataBreadCrumb")
    public void setStructuredDataBreadCrumb(ArrayList<StructuredDataBreadCrumb> structuredDataBreadCrumb) {
        this.structuredDataBreadCrumb = structuredDataBreadCrumb;
    }

    /**
     * 
     * @return
     *     The items
     */
    @JsonProperty("items")
    public Items getItems() {
        return items;
    }

    /**
     * 
     * @param items
     *     The items
     */
    @JsonProperty("items")
    public void setItems(Items items) {
        this.items = items;
    }


    // No-argument constructor required by Jackson to create the object before filling fields.
    public SearchInfo(){

    }

    // Reads the twelve strings, then the two lists, then Items, mirroring writeToParcel. Strings
    // carry no field names in a Parcel, so reading price before priceRange would put each value
    // into the other field.
    protected SearchInfo(Parcel in) {
        this.siteImage = in.readString();
        this.searchCondition = in.readString();
        this.priceRange = in.readString();
        this.price = in.readString();
        this.priceCurrency = in.readString();
        this.currenciesAccepted = in.readString();
        this.paymentAccepted = in.readString();
        this.reviewCount = in.readString();
        this.ratingValue = in.readString();
        this.centerLat = in.readString();
        this.centerLon = in.readString();
        this.showRadiusControl = in.readString();

        // Typed lists are written without element class names, so each list needs its element
        // CREATOR here. A list written as null comes back as null.
        this.relatedSearch = in.createTypedArrayList(RelatedSearch.CREATOR);
        this.structuredDataBreadCrumb = in.createTypedArrayList(StructuredDataBreadCrumb.CREATOR);
        // Uses Items' class loader to resolve the class name that writeParcelable stored. It
        // yields null if items was null when written.
        this.items = in.readParcelable(Items.class.getClassLoader());

    }

    // Android looks up this public static field named CREATOR to rebuild SearchInfo objects and
    // arrays from a Parcel.
    public static final Parcelable.Creator<SearchInfo> CREATOR = new Parcelable.Creator<SearchInfo>() {
        @Override
        public SearchInfo createFromParcel(Parcel in) {
            return new SearchInfo(in);
        }

        @Override
        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };

        // Implements Parcelable.writeToParcel. The write order of every value below defines the
        // layout the Parcel constructor depends on.
        public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(siteImage);
        parcel.writeString(searchCondition);
        parcel.writeString(priceRange);
        parcel.writeString(price);
        parcel.writeString(priceCurrency);
        parcel.writeString(currenciesAccepted);
        parcel.writeString(paymentAccepted);
        parcel.writeString(reviewCount);
        parcel.writeString(ratingValue);
        parcel.writeString(centerLat);
        parcel.writeString(centerLon);
        parcel.writeString(showRadiusControl);

        // Each element's own writeToParcel is called, so RelatedSearch and
        // StructuredDataBreadCrumb must each write exactly what their CREATOR reads.
        parcel.writeTypedList(relatedSearch);
        parcel.writeTypedList(structuredDataBreadCrumb);
        // Written with its class name, which lets readParcelable locate Items.CREATOR. The flags
        // are passed on unchanged.
        parcel.writeParcelable(items,flags);

    }

    // Returns 0 because none of the parceled contents are file descriptors.
    public int describeContents() {
        return 0;
    }
}
