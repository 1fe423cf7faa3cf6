/*
 * Implements the empty component. Both create() and the builder return a new DaggerBaseComponent.
 * The deprecated baseModule method only null-checks its argument and then discards it, because the
 * component exposes nothing that would need the module.
 */
package nz.co.ralralin.tlp.mobile.toby.core.component;

import dagger.internal.Preconditions;

import nz.co.ralralin.tlp.mobile.toby.core.module.BaseModule;

public final class DaggerBaseComponent implements BaseComponent {

  private DaggerBaseComponent() {

  }

  public static Builder builder() {
    return new Builder();
  }

  public static BaseComponent create() {
    return new Builder().build();
  }

  public static final class Builder {
    private Builder() {
    }

    @Deprecated
    public Builder baseModule(BaseModule baseModule) {
      Preconditions.checkNotNull(baseModule);
      return this;
    }

    public BaseComponent build() {
      return new DaggerBaseComponent();
    }
  }
}
