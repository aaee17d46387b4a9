/*
 * Request model that adds one dictionary type, a DictType, to the fields inherited from TKReq.
 */
package com.gardevex.oampt.http.models.Dictionary.DictionaryAll;

import app.model.enums.DictType;

import com.google.gson.annotations.JsonAdapter;
import com.gardevex.oampt.http.models.EnumAdapter;
import com.gardevex.oampt.http.models.TKReq;

/**
 * Query the dictionary entries of the corresponding type
 */
public class GetDictionaryReq extends TKReq {
    /**
     * The JsonAdapter annotation makes Gson use EnumAdapter for this field only, instead of its
     * default enum conversion.
     */
    @JsonAdapter(EnumAdapter.class)
    public DictType dictionary;

    public DictType getDictionary() {
        return dictionary;
    }

    public void setDictionary(DictType dictionary) {
        this.dictionary = dictionary;
    }
}
