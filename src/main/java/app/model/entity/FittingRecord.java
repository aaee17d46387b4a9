/*
 * Pairs a Fitting with an untyped payload object; both fields are public.
 */
package app.model.entity;

import com.gardevex.oampt.http.models.Common.Fitting;

public class FittingRecord {

    public Object payload;

    public Fitting fitting;
}
