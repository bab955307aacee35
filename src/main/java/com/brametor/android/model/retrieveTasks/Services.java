/*
 * Accepts the category JSON of a task's service and discards every key through ignoreUnknown,
 * leaving a stateless instance that Java serialization can still write.
 */
package com.brametor.android.model.retrieveTasks;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * Category of a task's service. The app reads none of its values. Serializable because MyServices
 * is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Services implements Serializable {

    private static final long serialVersionUID = 1L;

    public Services() {
    }
}
