/*
 * Checked exception that carries the identifier of the component involved alongside the message,
 * readable through getComponentId.
 */
package com.intellij.uiDesigner.compiler;

public class CodeGenerationException extends Exception {
  private final String myComponentId;

  public CodeGenerationException(final String componentId, final String message) {
    super(message);
    myComponentId = componentId;
  }

  public String getComponentId() {
    return myComponentId;
  }
}
