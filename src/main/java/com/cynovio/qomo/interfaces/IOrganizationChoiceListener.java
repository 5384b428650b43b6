/*
 * Callback that receives the organization which was chosen.
 */
package com.cynovio.qomo.interfaces;

import com.cynovio.qomo.models.Organization;

public interface IOrganizationChoiceListener {
    void onOrganizationChoice(Organization organization);
}
