/*
 * Receives the store regions; RegionPresenter calls it only on success, possibly with an empty
 * list.
 */
package com.bradavia.jpys.ui.region;

import com.bradavia.jpys.bean.BranchArea;

import java.util.List;

public interface IRegionView {

    void setBranchAreas(List<BranchArea> branchAreas);
}
