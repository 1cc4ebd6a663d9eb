#!/usr/bin/env bash
# Starts the stand-in server (stubs/, not a real game server) with the built plugin: loads the
# schema into the database fatcraft, starts the IP-location stand-in, then reads console lines
# from standard input until their end or "stop". Run after `mvn -B verify` (or install).
set -e
cd "$(dirname "$0")/.."
mariadb -e 'CREATE DATABASE IF NOT EXISTS fatcraft'
mariadb fatcraft < plugin/src/main/resources/schema.sql
port=${GEO_PORT:-8765}
java -cp stubs/target/bukkit-standin-1.0.jar standin.GeoService "$port" &
geo=$!
trap 'kill $geo 2>/dev/null' EXIT
until (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null; do sleep 0.2; done
java -Dfatcraft.geo.url="http://127.0.0.1:$port/v3/ip-city/" \
	-cp stubs/target/bukkit-standin-1.0.jar:plugin/target/FatCraft-1.0.jar standin.Console
