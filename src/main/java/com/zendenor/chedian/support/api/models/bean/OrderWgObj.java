/*
 * Carries, on top of what BaseResponse holds, two separate lists of ProjectSgStaff: project_xs and
 * project_sg. Each getter returns its own list object as stored, possibly null, and each setter
 * replaces only its own list.
 */
package com.zendenor.chedian.support.api.models.bean;

import com.zendenor.chedian.support.api.models.base.BaseResponse;

import java.util.List;

public class OrderWgObj extends BaseResponse {
    private List<ProjectSgStaff> project_xs;
    private List<ProjectSgStaff> project_sg;

    public List<ProjectSgStaff> getProject_sg() {
        return project_sg;
    }

    public List<ProjectSgStaff> getProject_xs() {
        return project_xs;
    }

    public void setProject_sg(List<ProjectSgStaff> project_sg) {
        this.project_sg = project_sg;
    }

    public void setProject_xs(List<ProjectSgStaff> project_xs) {
        this.project_xs = project_xs;
    }
}
