/*
 * Relays each action event, unchanged, to the ramp up handler of the channel given at
 * construction.
 */
package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChannelRampUpListener implements ActionListener
{
    /*** ChannelRampUpListener ***/
    ChannelRampUpListener(Channel toChannel)
    {
        super();
        channel = toChannel;
    }

    /*** actionPerformed ***/
    public final void actionPerformed(ActionEvent e)
    {
        // The event object is passed through as is, so the handler sees its original source.
        channel.jT_RampUpActionPerformed(e);
    }

    /*** Object Members ***/
    private Channel channel;
}
