/*
 * Creates the one ProjectManager and its Project when the class loads; the private constructor
 * leaves getInstance as the only route to them.
 */
package com.velvonex.core.parse.project;

/**
 * Holds the SDK's one Project.
 */
public class ProjectManager {
    private static final ProjectManager mProjectManager = new ProjectManager();
    private final Project mProject = new Project();

    public static ProjectManager getInstance() {
        return mProjectManager;
    }

    private ProjectManager() {

    }

    public Project getProject() {
        return mProject;
    }
}
