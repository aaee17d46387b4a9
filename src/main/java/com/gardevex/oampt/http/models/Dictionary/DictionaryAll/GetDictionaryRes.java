/*
 * Puts the dictionary list in a nested Data object beneath the fields inherited from TKRes. A
 * caller therefore reads res.getData().getDictionaries() and must null-check both levels.
 */
package com.gardevex.oampt.http.models.Dictionary.DictionaryAll;

import com.gardevex.oampt.http.models.Common.Dictionary;
import com.gardevex.oampt.http.models.TKRes;

import java.util.List;

/**
 * Response of GET /dictionary: the entries of the requested dictionary type.
 */
public class GetDictionaryRes extends TKRes {

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static, so each instance holds a hidden reference to its enclosing response.
     */
    public class Data {
        public List<Dictionary> dictionaries;

        public List<Dictionary> getDictionaries() {
            return dictionaries;
        }

        public void setDictionaries(List<Dictionary> dictionaries) {
            this.dictionaries = dictionaries;
        }
    }
}
