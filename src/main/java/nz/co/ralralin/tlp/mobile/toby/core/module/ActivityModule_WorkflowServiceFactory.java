/*
 * Dagger factory wrapping ActivityModule.WorkflowService. get runs the module method through the
 * static helper of the same capitalised name, so each call returns a new WorkflowService, and a
 * null return fails at once in checkNotNull.
 */
package nz.co.ralralin.tlp.mobile.toby.core.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import nz.co.ralralin.tlp.mobile.toby.core.di.WorkflowService;

public final class ActivityModule_WorkflowServiceFactory implements Factory<WorkflowService> {
  private final ActivityModule module;

  public ActivityModule_WorkflowServiceFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public WorkflowService get() {
    return WorkflowService(module);
  }

  /**
   * Only wraps the given module; no service is built until get runs.
   */
  public static ActivityModule_WorkflowServiceFactory create(ActivityModule module) {
    return new ActivityModule_WorkflowServiceFactory(module);
  }

  public static WorkflowService WorkflowService(ActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.WorkflowService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
