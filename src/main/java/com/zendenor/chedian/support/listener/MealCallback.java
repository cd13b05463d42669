/*
 * Single-method callback through which a caller receives a selected MealObj.
 */
package com.zendenor.chedian.support.listener;

import com.zendenor.chedian.support.api.models.bean.MealObj;

public interface MealCallback {

    void onMealSelected(MealObj meal);

}
