package com.quaronor.core.mvc.ui;

/**
* Interface for class and methods capable of handling HTTP requests
* @see Action
*/

public interface UIController {


}
