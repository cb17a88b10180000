/*
 * View contract for the guide screen. It declares no methods.
 */
package com.bradavia.jpys.ui.guide;

public interface IGuideView {
}
