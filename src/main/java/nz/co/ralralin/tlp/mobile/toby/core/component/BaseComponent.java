/*
 * Declares an empty singleton-scoped Dagger component built from BaseModule that exposes no
 * bindings or injection methods.
 */
package nz.co.ralralin.tlp.mobile.toby.core.component;

import dagger.Component;

import javax.inject.Singleton;

import nz.co.ralralin.tlp.mobile.toby.core.module.BaseModule;

@Singleton
@Component(modules = {BaseModule.class})
public interface BaseComponent {

}
