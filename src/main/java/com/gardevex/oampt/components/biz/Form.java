/*
 * Gathers the values of its direct FormItem children into a typed object and fills those children
 * back from one. collect builds a map keyed by each item's name, optionally seeded from an
 * existing object, and converts it to the target class through a Gson JSON round trip. setValues
 * reads fields with the same names by reflection. Single-select items are unwrapped from
 * one-element collections on the way out and wrapped into them on the way in.
 */
package com.gardevex.oampt.components.biz;

import android.content.Context;
import android.view.View;

import app.model.enums.ValueEnum;
import app.http.api.HttpUtils;


import com.blankj.utilcode.util.ReflectUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gardevex.oampt.components.biz.FormItem.FormItem;
import com.gardevex.oampt.components.biz.FormItem.SelectFormItem;
import com.gardevex.oampt.components.biz.FormItem.SelectFormItem.SelectMode;
import com.gardevex.oampt.components.core.View.TKView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class Form extends TKView {
  public Form(Context context) {
    super(context);
  }

  public <T> T collect(Class<T> clazz) {
    return collect(clazz, (T) null);
  }

  // Another name callers use for collect.
  public <T> T toRequest(Class<T> clazz) { return collect(clazz); }

  public <T> T collect(Class<T> clazz, T data) {
    // Seeding from data keeps any of its fields that no item names; an item's value replaces the
    // key with the same name.
    HashMap<String, Object> valueMap = null;
    if (data == null) {
      valueMap = new HashMap<>();
    } else {
      Gson gson = (new GsonBuilder()).create();
      Type type = new TypeToken<HashMap<String, Object>>() {
      }.getType();
      valueMap = gson.fromJson(gson.toJson(data), type);
    }

    for (int i = 0, c = this.getChildCount(); i < c; i++) {
      View child = this.getChildAt(i);
      if (!(child instanceof FormItem)) {
        continue;
      }
      FormItem formItem = (FormItem) child;
      // Items with blank names have no key to write under and are skipped; nested children are not
      // searched.
      if (HttpUtils.isBlank(formItem.getName())) {
        continue;
      }

      Object objectValue = formItem.getValue();
      if (formItem instanceof SelectFormItem) {
        SelectFormItem selectItem = (SelectFormItem) formItem;
        boolean isOne = selectItem.getSelectMode() == SelectMode.Single || selectItem.getSelectMode() == SelectMode.ForceSingle;
        if (isOne) {
          // single-select items store their choice in a collection; unwrap the first element
          if (selectItem.getValue() != null && selectItem.getValue().size() > 0) {
            // For a single choice, the value is the first element; for example, a selection
            // holding one ValueEnum becomes that enum's getValue(). An empty or null selection
            // writes null.
            objectValue = selectItem.getValue().iterator().next();
          } else {
            objectValue = null;
          }

          if (objectValue instanceof ValueEnum) {
            objectValue = ((ValueEnum) objectValue).getValue();
          }
        }
      }

      valueMap.put(formItem.getName(), objectValue);
    }

    Gson gson = (new GsonBuilder()).create();
    String jsonValue = gson.toJson(valueMap);
    // Going through JSON lets the map keys fill the class's fields by name; Gson ignores keys that
    // have no matching field.
    T result = gson.fromJson(jsonValue, clazz);
    return result;
  }

  public <T> void setValues(T data) {
    for (int i = 0, c = this.getChildCount(); i < c; i++) {
      View child = this.getChildAt(i);
      if (!(child instanceof FormItem)) {
        continue;
      }
      FormItem formItem = (FormItem) child;
      if (HttpUtils.isBlank(formItem.getName())) {
        continue;
      }

      try {
        // Reads the field named like the item. A missing or unreadable field throws and lands in
        // the catch below.
        Object fieldValue = ReflectUtils.reflect(data).field(formItem.getName()).get();

        // find the nearest parameterized superclass of the item
        ParameterizedType ft = null;
        {
          Class<?> ftClass = formItem.getClass();
          // Walks up from the item's class until it finds a superclass with type arguments.
          // Reaching Object returns null and ends the loop, leaving ft null, so the item is not
          // set.
          while (true) {
            Type superClassType = ftClass.getGenericSuperclass();
            if (superClassType == null) {
              break;
            }
            if (superClassType instanceof ParameterizedType) {
              ft = (ParameterizedType) superClassType;
              break;
            }
            ftClass = (Class<?>) superClassType;
          }
        }

        if (ft != null) {

          if (formItem instanceof SelectFormItem) {
            SelectFormItem selectItem = (SelectFormItem) formItem;
            boolean isOne = selectItem.getSelectMode() == SelectMode.Single || selectItem.getSelectMode() == SelectMode.ForceSingle;
            // A single non-null value is wrapped in a one-element set, the same collection form
            // that collect unwraps.
            if (isOne && fieldValue != null) {
              Set<Object> values = new HashSet<>(1);
              values.add(fieldValue);
              fieldValue = values;
            }
          }
          formItem.setValue(fieldValue);
        }
      } catch (Exception e) {
        // items whose field cannot be read or set are skipped
      }
    }
  }

  public void refresh() {
    // Resets every FormItem child, including hidden and unnamed ones.
    for (int i = 0, c = this.getChildCount(); i < c; i++) {
      View child = this.getChildAt(i);
      if (!(child instanceof FormItem)) {
        continue;
      }
      ((FormItem) child).reset();
    }
  }

  public boolean isValid() {
    for (int i = 0, c = this.getChildCount(); i < c; i++) {
      View child = this.getChildAt(i);
      if (!(child instanceof FormItem)) {
        continue;
      }
      FormItem item = (FormItem) child;
      // Hidden items never block validity. The first failing visible item ends the scan, so later
      // items are not checked, and a form with no items is valid.
      if (item.isHidden()) {
        continue;
      }
      if (!item.isValid()) {
        return false;
      }
    }
    return true;
  }
}
