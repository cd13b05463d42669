/*
 * Single-method callback through which a caller receives a selected ProjectCatObj.
 */
package com.zendenor.chedian.support.listener;

import com.zendenor.chedian.support.api.models.bean.ProjectCatObj;

public interface ProjectCatCallback {

    void onProjectCatSelected(ProjectCatObj projectCatObj);

}
