/*
 * Relays each action event, unchanged, to the power down toggle handler of the channel given at
 * construction.
 */
package com.valrinor.nuclear;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ChannelPowerDownListener implements ActionListener
{
    /*** ChannelPowerDownListener ***/
    ChannelPowerDownListener(Channel toChannel)
    {
        super();
        // The channel is fixed for this listener's lifetime; nothing here reassigns it.
        channel = toChannel;
    }

    /*** actionPerformed ***/
    public final void actionPerformed(ActionEvent e)
    {
        channel.jtb_PDWNActionPerformed(e);
    }

    /*** Object Members ***/
    private Channel channel;
}
