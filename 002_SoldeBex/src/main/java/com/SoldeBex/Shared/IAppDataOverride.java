/*
 * Declares the application-specific operations the shared code needs: which analysis types are
 * enabled, getting and setting the project, dataset and line paths, reading names, paths and types
 * from selected tree nodes, building the data tree, and running import and residual export.
 */
package com.SoldeBex.Shared;

import com.SoldeBex.Data.IDataTreeWrapper;
import com.SoldeBex.Data.IExternalProjectData;

import javax.swing.JFrame;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract interface IAppDataOverride
{
  /**
   * Four boolean queries that report which application modes apply.
   */
  public abstract boolean SeisSpace();

  public abstract boolean Echos();

  public abstract boolean Refraction();

  public abstract boolean Residual();

  public abstract String overrideProjectsPath();

  public abstract String projectPath();

  public abstract void setProjectPath(String projectPath);

  public abstract String datasetPath();

  public abstract void setDatasetPath(String datasetPath);

  public abstract String projectName();

  public abstract void setProjectName(String projectName);

  public abstract void setLinePath(String linePath);

  public abstract String getProjectType();

  /**
   * These three methods each turn a selected tree node into a name, path or type string.
   */
  public abstract String getTreeNameSelection(DefaultMutableTreeNode node);

  public abstract String getTreePathSelection(DefaultMutableTreeNode node);

  public abstract String getTreeSelectionType(DefaultMutableTreeNode node);

  public abstract IDataTreeWrapper prepareTree();

  /**
   * Takes the owning frame and a file name, and can throw any Exception to the caller.
   */
  public abstract void runImportJob(JFrame ownerFrame, String filename) throws Exception;

  public abstract IExternalProjectData initExternalProjectData(String projectPath, String projectName);

  public abstract void exportResiduals(String filename);
}
