package com.BrasaLin;

import com.SoldeBex.Data.ParameterTree;

/**
 * Asks the application for a new project; its settings hold the project's name.
 */
public class NewProjectRequest {
    public ParameterTree settings = new ParameterTree();
}
